/*
 * Tests DispatchRunnable kinds 16 and 21. Kind 16 applies a PlayerUpdate to PlayerImpl: the new
 * state is held back until every pending operation acknowledgement has arrived, and then a
 * position discontinuity is reported. Kind 21 hands a SeekMap to MediaSourceImpl, which is checked
 * for the seek map, duration, live flag and data type it keeps and for its refresh callback.
 */
package app.dispatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.extractor.SeekMap;
import com.google.android.exoplayer2.metadata.icy.IcyHeaders;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import player.PeriodHolder;
import player.PlaybackState;
import player.PlayerImpl;
import player.PlayerUpdate;
import player.PlaylistTimeline;
import player.Timeline;

import source.MediaSourceImpl;

/** The deferred actions of the player libraries' kinds, run on the stand-ins of stubs/. */
public class DispatchRunnableTest {
    /**
     * Every state built below shares this period id, so successive updates name the same period.
     */
    static final PlaybackState.PeriodId PERIOD = new PlaybackState.PeriodId("p0", -1);

    static PlaybackState state(long requestedPositionUs, long positionUs) {
        // A single period p0; its 500000 us is what lifts the requested 2000000 to the expected
        // reported 2500000.
        Timeline child = new Timeline(new Object[]{"p0"}, new long[]{500_000L});
        return new PlaybackState(new PlaylistTimeline(child), PERIOD, requestedPositionUs, positionUs);
    }

    @Test
    public void playbackUpdateWaitsForEveryAcknowledgementAndReportsTheDiscontinuity() {
        PlayerImpl player = new PlayerImpl(state(0L, 0L));
        player.sourceHolders.add(new PeriodHolder());
        // Two acknowledgements are outstanding, and each update below carries one.
        player.pendingOperationAcks = 2;

        PlayerUpdate first = new PlayerUpdate(state(2_000_000L, 0L));
        first.operationAcks = 1;
        first.hasDiscontinuity = true;
        first.discontinuityReason = 1;
        // After this update one acknowledgement is still pending, so the discontinuity is only
        // remembered and the old state is kept with requested position 0.
        new DispatchRunnable(player, first, 16).run();
        assertTrue(player.pendingDiscontinuity);
        assertEquals(1, player.pendingOperationAcks);
        assertEquals(0L, player.playbackState.requestedPositionUs);

        PlayerUpdate second = new PlayerUpdate(first.playbackState);
        second.operationAcks = 1;
        // The second acknowledgement brings the count to zero, so the held state is applied and
        // the remembered discontinuity, reason 1 from the first update, is reported.
        new DispatchRunnable(player, second, 16).run();
        assertSame(second.playbackState, player.playbackState);
        assertFalse(player.pendingDiscontinuity);
        assertTrue(player.reportedPositionDiscontinuity);
        assertEquals(1, player.reportedDiscontinuityReason);
        // the requested period position plus the period's offset in its window
        assertEquals(2_500_000L, player.reportedDiscontinuityPositionUs);
        // Applying the state also gives the period holder the playlist's child timeline.
        assertSame(((PlaylistTimeline) second.playbackState.timeline).timelines[0], player.sourceHolders.get(0).timeline);

        // a discontinuity back to the same period and position is no position change
        PlayerUpdate same = new PlayerUpdate(state(0L, 0L));
        same.hasDiscontinuity = true;
        // With no acknowledgements pending this applies at once, and since period and position are
        // unchanged the reported position is C.TIME_UNSET.
        new DispatchRunnable(player, same, 16).run();
        assertFalse(player.reportedPositionDiscontinuity);
        assertEquals(C.TIME_UNSET, player.reportedDiscontinuityPositionUs);
    }

    @Test
    public void seekMapChoiceAndLiveDetection() {
        List<Object[]> refreshed = new ArrayList<>();
        MediaSourceImpl period = new MediaSourceImpl((durationUs, seekable, live) -> refreshed.add(new Object[]{durationUs, seekable, live}));
        // Seekable but of unknown duration: the period keeps this map, marks itself live and
        // reports data type 7.
        SeekMap unsetDuration = new SeekMap.Unseekable(C.TIME_UNSET) {
            @Override
            public boolean isSeekable() {
                return true;
            }
        };
        new DispatchRunnable(period, unsetDuration, 21).run();
        assertSame(unsetDuration, period.seekMap);
        assertTrue(period.isLive);
        assertEquals(7, period.dataType);
        assertTrue(period.prepared);
        // The first refresh passes seekable as true.
        assertEquals(true, refreshed.get(0)[1]);

        // icy headers make the stream unseekable; a known length is never live
        period.icyHeaders = new IcyHeaders(128_000, "genre", "name", "http://radio.example", true, 16_000);
        period.lengthKnown = true;
        // Even with a 10 s map, the period keeps a new Unseekable of unset duration while it
        // records the 10000000 us itself, is not live and reports data type 1.
        new DispatchRunnable(period, new SeekMap.Unseekable(10_000_000L), 21).run();
        assertTrue(period.seekMap instanceof SeekMap.Unseekable);
        assertEquals(C.TIME_UNSET, period.seekMap.getDurationUs());
        assertEquals(10_000_000L, period.durationUs);
        assertFalse(period.isLive);
        assertEquals(1, period.dataType);
        // Each dispatch refreshes the source once, two in total.
        assertEquals(2, refreshed.size());
    }
}

package player;

import android.view.Surface;

import java.util.ArrayList;
import java.util.List;

import analytics.EventCollector;

import com.google.android.exoplayer2.video.VideoSize;

/**
 * Stand-in for the media player's internal player: the state that DispatchRunnable updates. updatePlaybackInfo applies a new
 * playback state and keeps the discontinuity it reports.
 */
public class PlayerImpl {
    public static class Listeners {
        public final List<Object[]> sentEvents = new ArrayList<>();

        public void sendEvent(int eventFlag, Object event) {
            sentEvents.add(new Object[]{eventFlag, event});
        }
    }

    public final EventCollector eventCollector = new EventCollector();
    public final Listeners listeners = new Listeners();
    public final List<PeriodHolder> sourceHolders = new ArrayList<>();
    public final PeriodInfo period = new PeriodInfo();
    public PlaybackState playbackState;
    public VideoSize videoSize;
    public Surface videoOutput;
    public int pendingOperationAcks;
    public boolean pendingDiscontinuity;
    public int pendingDiscontinuityReason;
    public int pendingPlayWhenReadyChangeReason;
    public int maskingWindowIndex;
    public long maskingWindowPositionMs;
    public boolean reportedPositionDiscontinuity;
    public int reportedDiscontinuityReason;
    public long reportedDiscontinuityPositionUs;

    public PlayerImpl(PlaybackState playbackState) {
        this.playbackState = playbackState;
    }

    public void setVideoOutput(Surface surface) {
        videoOutput = surface;
    }

    /**
     * Only stores the new state and the reported discontinuity, ignoring the other arguments and
     * notifying no listeners, unlike the real player, which reports each change to its listeners.
     */
    public void updatePlaybackInfo(PlaybackState newState, int timelineChangeReason, int playWhenReadyChangeReason,
            boolean positionDiscontinuity, int discontinuityReason, long discontinuityPositionUs,
            int oldMaskingMediaItemIndex, boolean repeatCurrentMediaItem) {
        playbackState = newState;
        reportedPositionDiscontinuity = positionDiscontinuity;
        reportedDiscontinuityReason = discontinuityReason;
        reportedDiscontinuityPositionUs = discontinuityPositionUs;
    }
}

package player;

import java.util.Objects;

/** Stand-in for the media player's internal playback info: the timeline, the playing period and its positions. */
public class PlaybackState {
    public static class PeriodId {
        public final Object periodUid;
        public final int adGroupIndex;

        public PeriodId(Object periodUid, int adGroupIndex) {
            this.periodUid = periodUid;
            this.adGroupIndex = adGroupIndex;
        }

        public boolean isAd() {
            return adGroupIndex != -1;
        }

        /**
         * Equality here compares only the uid and the ad group, while the player's own period id
         * also compares ad index, window sequence number and next ad group.
         */
        @Override
        public boolean equals(Object other) {
            return other instanceof PeriodId && Objects.equals(periodUid, ((PeriodId) other).periodUid)
                    && adGroupIndex == ((PeriodId) other).adGroupIndex;
        }

        @Override
        public int hashCode() {
            return Objects.hash(periodUid, adGroupIndex);
        }
    }

    public final Timeline timeline;
    public final PeriodId periodId;
    public final long requestedPositionUs;
    public final long positionUs;

    public PlaybackState(Timeline timeline, PeriodId periodId, long requestedPositionUs, long positionUs) {
        this.timeline = timeline;
        this.periodId = periodId;
        this.requestedPositionUs = requestedPositionUs;
        this.positionUs = positionUs;
    }
}

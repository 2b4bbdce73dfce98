package player;

import java.util.Arrays;

/** Stand-in for the media player's internal timeline: its periods' uids, each with its offset in its window. */
public class Timeline {
    public final Object[] periodUids;
    public final long[] positionsInWindowUs;

    public Timeline(Object[] periodUids, long[] positionsInWindowUs) {
        this.periodUids = periodUids;
        this.positionsInWindowUs = positionsInWindowUs;
    }

    public boolean isEmpty() {
        return periodUids.length == 0;
    }

    public PeriodInfo getPeriodByUid(Object uid, PeriodInfo period) {
        period.positionInWindowUs = positionsInWindowUs[Arrays.asList(periodUids).indexOf(uid)];
        return period;
    }
}

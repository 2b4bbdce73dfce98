package player;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Stand-in for the media player's internal playlist timeline: the periods of its child timelines, in order. */
public class PlaylistTimeline extends Timeline {
    public final Timeline[] timelines;

    public PlaylistTimeline(Timeline... timelines) {
        super(uids(timelines), positions(timelines));
        this.timelines = timelines;
    }

    private static Object[] uids(Timeline[] timelines) {
        List<Object> uids = new ArrayList<>();
        for (Timeline timeline : timelines) {
            uids.addAll(List.of(timeline.periodUids));
        }
        return uids.toArray();
    }

    private static long[] positions(Timeline[] timelines) {
        return Arrays.stream(timelines).flatMapToLong(t -> Arrays.stream(t.positionsInWindowUs)).toArray();
    }
}

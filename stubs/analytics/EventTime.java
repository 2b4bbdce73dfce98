package analytics;

/** Stand-in for the media player's internal analytics event time: the media period that an event belongs to. */
public class EventTime {
    public final Object period;

    public EventTime(Object period) {
        this.period = period;
    }
}

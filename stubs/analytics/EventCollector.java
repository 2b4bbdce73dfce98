package analytics;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the media player's internal analytics collector: keeps each event it is sent, in order, as {eventTime, eventFlag, event}. */
public class EventCollector {
    public static class PeriodTracker {
        public Object readingPeriod;
    }

    public final PeriodTracker periodTracker = new PeriodTracker();
    public final List<Object[]> sentEvents = new ArrayList<>();

    public EventTime generateEventTime(Object period) {
        return new EventTime(period);
    }

    public void sendEvent(EventTime eventTime, int eventFlag, Object event) {
        sentEvents.add(new Object[]{eventTime, eventFlag, event});
    }
}

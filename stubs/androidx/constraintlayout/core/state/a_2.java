package androidx.constraintlayout.core.state;

import analytics.EventTime;

import decoder.LockObject;

/** Stand-in for the library's deferred event that DispatchRunnable kind 15 sends: it holds what it reports. */
public class a_2 {
    public final EventTime eventTime;
    public final LockObject counters;
    public final int kind;

    public a_2(EventTime eventTime, LockObject counters, int kind) {
        this.eventTime = eventTime;
        this.counters = counters;
        this.kind = kind;
    }
}

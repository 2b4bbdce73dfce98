package androidx.constraintlayout.core.state;

import analytics.EventTime;

import com.google.android.exoplayer2.decoder.DecoderCounters;

/** Stand-in for the library's deferred event that DispatchRunnable kind 15 sends: it holds what it reports. */
public class a_2 {
    public final EventTime eventTime;
    public final DecoderCounters counters;
    public final int kind;

    public a_2(EventTime eventTime, DecoderCounters counters, int kind) {
        this.eventTime = eventTime;
        this.counters = counters;
        this.kind = kind;
    }
}

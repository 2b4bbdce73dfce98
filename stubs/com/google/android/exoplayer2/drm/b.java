package com.google.android.exoplayer2.drm;

import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import com.google.android.exoplayer2.Format;

/**
 * Stand-in for the media player's internal DRM session manager: s counts its preparations, w is its playback looper and q the
 * references that hold a session; b() acquires a session for a format.
 */
public class b {
    public int s;
    public Looper w;
    public final List<Object> q = new ArrayList<>();

    public static class Session {
        public final Looper looper;
        public final Object eventDispatcher;
        public final Format format;

        public Session(Looper looper, Object eventDispatcher, Format format) {
            this.looper = looper;
            this.eventDispatcher = eventDispatcher;
            this.format = format;
        }
    }

    public Session b(Looper looper, Object eventDispatcher, Format format, boolean shouldReportAcquire) {
        return new Session(looper, eventDispatcher, format);
    }
}

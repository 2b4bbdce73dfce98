package session;

import com.google.android.exoplayer2.drm.b;

/** Stand-in for the media player's internal reference to a DRM session, acquired on the session manager's looper. */
public class SessionReference {
    public final b sessionManager;
    public final Object eventDispatcher;
    public boolean released;
    public Object session;

    public SessionReference(b sessionManager, Object eventDispatcher) {
        this.sessionManager = sessionManager;
        this.eventDispatcher = eventDispatcher;
    }
}

package player;

import com.google.android.exoplayer2.ExoPlaybackException;

/** Stand-in for the media player's internal player message: its target, type and payload, and whether it has been processed. */
public class MessageEnvelope {
    public interface Target {
        void handleMessage(int type, Object payload) throws ExoPlaybackException;
    }

    public final Target target;
    public final int type;
    public final Object payload;
    public boolean processed;

    public MessageEnvelope(Target target, int type, Object payload) {
        this.target = target;
        this.type = type;
        this.payload = payload;
    }

    public synchronized void markProcessed(boolean isDelivered) {
        processed = true;
        notifyAll();
    }
}

package source;

import com.google.android.exoplayer2.extractor.SeekMap;
import com.google.android.exoplayer2.metadata.icy.IcyHeaders;

/** Stand-in for the media player's internal progressive media period: what it learns from the extractor's seek map. */
public class MediaSourceImpl {
    public interface Listener {
        void onSourceInfoRefreshed(long durationUs, boolean isSeekable, boolean isLive);
    }

    public final Listener listener;
    public IcyHeaders icyHeaders;
    public SeekMap seekMap;
    public long durationUs;
    public boolean lengthKnown;
    public boolean isLive;
    public int dataType;
    public boolean prepared;

    public MediaSourceImpl(Listener listener) {
        this.listener = listener;
    }

    public void maybeFinishPrepare() {
        prepared = seekMap != null;
    }
}

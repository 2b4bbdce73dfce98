package extractor;

/** Stand-in for the media player's internal seek map of a stream that can't be sought. */
public class UnseekableMap implements SeekMap {
    public final long durationUs;

    public UnseekableMap(long durationUs) {
        this.durationUs = durationUs;
    }

    @Override
    public long getDurationUs() {
        return durationUs;
    }

    @Override
    public boolean isSeekable() {
        return false;
    }
}

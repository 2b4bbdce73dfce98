package extractor;

/** Stand-in for the media player's internal seek map of an extracted stream. */
public interface SeekMap {
    long getDurationUs();

    boolean isSeekable();
}

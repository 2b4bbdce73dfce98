package player;

/** Stand-in for the media player's internal media format. */
public class MediaFormat {
    public final String sampleMimeType;

    public MediaFormat(String sampleMimeType) {
        this.sampleMimeType = sampleMimeType;
    }
}

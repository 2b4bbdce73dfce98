package player;

/** Stand-in for the media player's internal playback-info update sent from the playback thread. */
public class PlayerUpdate {
    public final PlaybackState playbackState;
    public int operationAcks;
    public boolean hasDiscontinuity;
    public int discontinuityReason;
    public boolean hasPlayWhenReadyChangeReason;
    public int playWhenReadyChangeReason;

    public PlayerUpdate(PlaybackState playbackState) {
        this.playbackState = playbackState;
    }
}

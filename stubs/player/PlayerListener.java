package player;

/** Stand-in for the media player's internal component listener of a player. */
public class PlayerListener {
    public final PlayerImpl player;

    public PlayerListener(PlayerImpl player) {
        this.player = player;
    }
}

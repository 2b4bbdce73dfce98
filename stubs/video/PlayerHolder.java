package video;

import player.PlayerListener;

/** Stand-in for the media player's internal video renderer's holder of the player's listener. */
public class PlayerHolder {
    public final PlayerListener listener;

    public PlayerHolder(PlayerListener listener) {
        this.listener = listener;
    }
}

package player;

import video.VideoSize;

/** Stand-in for the media player's internal listener action that reports a new video size. */
public class ActionCallback {
    public final VideoSize videoSize;

    public ActionCallback(VideoSize videoSize) {
        this.videoSize = videoSize;
    }
}

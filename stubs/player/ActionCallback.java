package player;

import com.google.android.exoplayer2.video.VideoSize;

/** Stand-in for the media player's internal listener action that reports a new video size. */
public class ActionCallback {
    public final VideoSize videoSize;

    public ActionCallback(VideoSize videoSize) {
        this.videoSize = videoSize;
    }
}

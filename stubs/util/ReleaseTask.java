package util;

import java.util.concurrent.CountDownLatch;

/** Stand-in for the media player's internal release task: complete() lets whoever waits on it go on. */
public class ReleaseTask {
    public final CountDownLatch done = new CountDownLatch(1);

    public void complete() {
        done.countDown();
    }
}

package audio;

import java.util.concurrent.ExecutorService;

/** Stand-in for the media player's internal audio-track release scheduler: the shared executor and its count of pending releases. */
public class Scheduler {
    public static final Object releaseLock = new Object();
    public static int pendingReleaseCount;
    public static ExecutorService releaseExecutor;
}

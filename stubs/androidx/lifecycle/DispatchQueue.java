package androidx.lifecycle;

/** Stand-in for lifecycle's DispatchQueue, which the versions used don't hold: the deferred runnable runs at once. */
public class DispatchQueue {
    public static void a(DispatchQueue queue, Runnable runnable) {
        runnable.run();
    }
}

package decoder;

/** Stand-in for the media player's internal decoder counters, whose lock DispatchRunnable hands over. */
public class LockObject {
    public int renderedOutputBufferCount;
}

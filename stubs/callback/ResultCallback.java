package callback;

/** Stand-in for the media player's internal result callback. */
public interface ResultCallback {
    void onResult(int value);
}

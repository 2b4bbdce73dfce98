package util;

/** Stand-in for the media player's internal logging and assertion helpers. */
public final class Log {
    public static void checkState(boolean expression) {
        if (!expression) {
            throw new IllegalStateException();
        }
    }

    public static void error(String message, Throwable throwable) {
        System.err.println(message + " " + throwable);
    }
}

package util;

/** Stand-in for the media player's internal int supplier. */
public interface IntSupplier {
    int getAsInt();
}

package player;

/** Stand-in for the media player's internal playback exception thrown while a message is handled. */
public class MessageException extends Exception {
    public MessageException(String message) {
        super(message);
    }
}

package player;

/** Stand-in for the media player's internal listener action of the given kind. */
public class EventConsumer {
    public final int kind;

    public EventConsumer(int kind) {
        this.kind = kind;
    }
}

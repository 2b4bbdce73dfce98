package player;

/** Stand-in for the media player's internal period: its offset in its window. */
public class PeriodInfo {
    public long positionInWindowUs;
}

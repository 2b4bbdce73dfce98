package player;

/** Stand-in for the media player's internal holder of one media source and its timeline. */
public class PeriodHolder {
    public Timeline timeline;
}

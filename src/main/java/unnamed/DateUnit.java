package unnamed;

/**
 * Units of DateUtil.getTimeSpan, with their length in milliseconds.
 */
public enum DateUnit {
    SEC(1000L),
    MIN(60 * 1000L),
    HOUR(60 * 60 * 1000L),
    DAY(24 * 60 * 60 * 1000L);

    public final long millis;

    DateUnit(long millis) {
        this.millis = millis;
    }
}

package unnamed;

/** A position in the media being played. */
public final class PlaybackPosition {

  public static final PlaybackPosition ZERO = new PlaybackPosition(0, 0);

  /** The time in microseconds. */
  public final long timeUs;

  /** The position corresponding to {@code timeUs}. */
  public final long position;

  public PlaybackPosition(long timeUs, long position) {
    this.timeUs = timeUs;
    this.position = position;
  }

  @Override
  @SuppressWarnings("EqualsGetClass") // Class is final.
  public boolean equals(Object other) {
    if (this == other) {
      return true;
    } else if (other == null || getClass() != other.getClass()) {
      return false;
    } else {
      PlaybackPosition that = (PlaybackPosition) other;
      return timeUs == that.timeUs
          && position == that.position;
    }
  }

  @Override
  public int hashCode() {
    // Each long is cut to its low 32 bits before mixing, so values that differ only above bit 31
    // share a hash; equals still compares the full values.
    int result = (int) timeUs;
    result = 31 * result + (int) (position);
    return result;
  }

  @Override
  public String toString() {
    return "[timeUs=" + timeUs + ", position=" + position + "]";
  }
}

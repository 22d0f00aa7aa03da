/*
 * Describes seeking within media: whether seeking is possible, the duration in microseconds and,
 * for a given time, a Range of positions. SinglePointSeekMap is not seekable and answers every
 * time with one fixed range.
 */
package unnamed;

public interface SeekMap2 {
  final class Range {

    public final PlaybackPosition start;

    public final PlaybackPosition end;

    /**
     * A one-position range, whose toString prints [p] instead of [p, q].
     */
    public Range(PlaybackPosition position) {
      this(position, position);
    }

    public Range(PlaybackPosition start, PlaybackPosition end) {
      Checks.checkNotNull(start);
      this.start = start;
      Checks.checkNotNull(end);
      this.end = end;
    }

    @Override
    public boolean equals(Object obj) {
      if (this == obj) {
        return true;
      }
      if (obj == null || Range.class != obj.getClass()) {
        return false;
      }
      Range other = (Range) obj;
      return start.equals(other.start) && end.equals(other.end);
    }

    @Override
    public int hashCode() {
      int result = this.start.hashCode();
      result = 31 * result + end.hashCode();
      return result;
    }

    @Override
    public String toString() {
      return "[" + start + (start.equals(end) ? "" : ", " + end) + "]";
    }
  }

  boolean isSeekable();

  long getDurationUs();

  Range seekRange(long timeUs);

  class SinglePointSeekMap implements SeekMap2 {
    
    public final long durationUs;
    
    public final Range range;
    
    public SinglePointSeekMap(long durationUs) {
      this(durationUs, 0);
    }
     
    /**
     * A start of 0 uses the shared PlaybackPosition.ZERO; any other start builds a new position
     * from 0 and startUs.
     */
    public SinglePointSeekMap(long durationUs, long startUs) {
      this.durationUs = durationUs;
      this.range = 
          new Range(startUs == 0 ? PlaybackPosition.ZERO : new PlaybackPosition(0, startUs));
    }

    @Override
    public boolean isSeekable() {
      return false;
    }

    @Override
    public Range seekRange(long timeUs) {
      return range;
    }

    @Override
    public long getDurationUs() {
      return durationUs;
    }
    
  }
}

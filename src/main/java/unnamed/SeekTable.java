/*
 * Maps between playback time and byte position with two parallel arrays that start with time 0 at
 * the data start position. addKeyframe appends a pair only when its time is at least 100000
 * microseconds past the last stored time, so stored times rise strictly. getTimeUs searches the
 * positions array and getSeekPoints searches the times array with SeekUtil.binarySearchFloor, each
 * reading the matching entry from the other array.
 */
package unnamed;

public final class SeekTable implements SeekMap {
    public final long durationUs;
    public long lastTimeUs;
    public final LongArray timesUs;
    public final LongArray positions;

    public SeekTable(long lastTimeUs, long dataStartPosition, long durationUs) {
        this.lastTimeUs = lastTimeUs;
        this.durationUs = durationUs;
        this.timesUs = new LongArray();
        this.positions = new LongArray();
        this.timesUs.add(0L);
        this.positions.add(dataStartPosition);
    }

    @Override
    public long getTimeUs(long position) {
        int targetIndex = SeekUtil.binarySearchFloor(this.positions, position, true, true);
        return this.timesUs.get(targetIndex);
    }

    public boolean isWithinRange(long presentationTimeUs) {
        // Earlier or repeated times also count as within range, since the difference is then zero
        // or negative. With a last time of 500000, 550000 is skipped and 600000 is kept.
        return presentationTimeUs - this.timesUs.get(this.timesUs.size() - 1) < 100000L;
    }

    public void addKeyframe(long presentationTimeUs, long byteOffset) {
        if (!this.isWithinRange(presentationTimeUs)) {
            this.timesUs.add(presentationTimeUs);
            this.positions.add(byteOffset);
        }

    }

    @Override
    public boolean isSeekable() {
        return true;
    }

    @Override
    public long getDurationUs() {

        return this.durationUs;
    }

    public void setLastTimeUs(long lastTimeUs) {
        this.lastTimeUs = lastTimeUs;
    }

    @Override
    public SeekMap2.Range getSeekPoints(long timeUs) {
        int index = SeekUtil.binarySearchFloor(this.timesUs, timeUs, true, true);
        PlaybackPosition playbackPosition = new PlaybackPosition(this.timesUs.get(index), this.positions.get(index));
        // When the found entry is not an exact match and a later entry exists, the range also
        // carries that next entry; an exact match or the last entry gives a single point.
        if (playbackPosition.timeUs != timeUs && index != this.timesUs.size() - 1) {
            PlaybackPosition p1 = new PlaybackPosition(this.timesUs.get(index + 1), this.positions.get(index + 1));
            return new SeekMap2.Range(playbackPosition, p1);
        } else {
            return new SeekMap2.Range(playbackPosition);
        }
    }

    @Override
    public long getLastTimeUs() {
        return this.lastTimeUs;
    }
}

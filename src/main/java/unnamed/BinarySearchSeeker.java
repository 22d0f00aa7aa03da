/*
 * Finds the byte position for a seek time by estimating a position, having a SeekOperation inspect
 * the data there, and narrowing low and high bounds until the range is small enough or the
 * operation reports a hit. A caller runs prepareSearchState with the target time and then calls
 * seek. Each seek call returns 0 when the input already sits at the answer, or returns 1 with a
 * position in the holder. The current SearchState is the shared state: it stays set while a search
 * is in progress and completeSeek clears it. BinarySeekMap supplies the starting bounds and a
 * one-point seek map.
 */
package unnamed;

import java.io.IOException;

public abstract class BinarySearchSeeker {
    /**
     * Holds the full-range bounds that each new SearchState starts from.
     */
    public final BinarySearchSeeker.BinarySeekMap seekMap;
    public final BinarySearchSeeker.SeekOperation seekOperation;
    /**
     * The search stops once highTimeUs minus lowTimeUs of the state is at most this value.
     * Example: with 100, low 5000 and high 5080 give 80, so seek ends at 5000.
     */
    public final int minRangeBytes;
    /**
     * Null while no search is in progress. prepareSearchState sets it and completeSeek clears it,
     * and isSeeking reports which of the two holds.
     */
    public BinarySearchSeeker.SearchState searchState;

    /**
     * The seventh map argument, approxBytesPerFrame, is stored as the map's finalTimeUs. It
     * becomes each SearchState's ceilingTimeUs, which interpolatePosition subtracts from its
     * estimate.
     */
    public BinarySearchSeeker(BinarySearchSeeker.TimeMapper timeMapper, BinarySearchSeeker.SeekOperation seekOperation, long durationUs, long floorPosition, long ceilingPosition, long floorTimeUs, long ceilingTimeUs, long approxBytesPerFrame, int minimumSearchRange) {
        this.seekOperation = seekOperation;
        this.minRangeBytes = minimumSearchRange;
        this.seekMap = new BinarySearchSeeker.BinarySeekMap(timeMapper, durationUs, floorPosition, ceilingPosition, floorTimeUs, ceilingTimeUs, approxBytesPerFrame);
    }

    /**
     * The state starts with the map's full bounds and the timeMapper result of timeUs. Its first
     * estimatedPosition is computed in the SearchState constructor.
     */
    public BinarySearchSeeker.SearchState createSearchState(long timeUs) {
        return new BinarySearchSeeker.SearchState(timeUs, this.seekMap.mapTimeToPosition(timeUs), this.seekMap.getStartPosition(), this.seekMap.getEndPosition(), this.seekMap.getStartTimeUs(), this.seekMap.getEndTimeUs(), this.seekMap.getFinalTimeUs());
    }

    public final SeekMap getSeekMap() {
        return this.seekMap;
    }

    /**
     * Returns 0 when the wanted position equals input.getPosition(), otherwise stores it in
     * seekPositionHolder and returns 1. prepareSearchState() must have run first.
     */
    public int seek(ExtractorInput input, SeekPositionHolder seekPositionHolder) throws IOException {
        // Each pass either returns or moves one bound, and moving a bound recomputes
        // estimatedPosition before the next pass.
        while(true) {
            BinarySearchSeeker.SearchState searchState = this.searchState;
            // Fails when prepareSearchState has not set a state or completeSeek has already
            // cleared it.
            Preconditions.checkNotNull(searchState);
            BinarySearchSeeker.SearchState searchState_ = searchState;
            long low = searchState_.getLowTimeUs();
            long high = searchState_.getHighTimeUs();
            long currentPosition = searchState_.getEstimatedPosition();
            if (high - low <= (long)this.minRangeBytes) {
                // completeSeek runs before resolvePosition, so searchState is already null when
                // the caller sees the result.
                this.completeSeek(false, low);
                return this.resolvePosition(input, low, seekPositionHolder);
            }

            // When the estimate cannot be reached by skipping forward, the caller is asked to jump
            // there instead. searchState is kept, so the next call resumes the same search.
            if (!this.skipTo(input, currentPosition)) {
                // skipTo returns false only for a distance that is negative or above 262144, never
                // 0, so this branch always returns 1.
                return this.resolvePosition(input, currentPosition, seekPositionHolder);
            }

            // The peek position is reset so that searchAt peeks from the read position that skipTo
            // just moved to the estimate.
            input.resetPeekPosition();
            // The operation receives the mapped target time, not the raw time passed to
            // prepareSearchState.
            BinarySearchSeeker.SearchResult result = this.seekOperation.searchAt(input, searchState_.getMappedTimeUs());
            switch(result.getType()) {
                // NOT_FOUND ends the search without success at the current estimate.
                case -3:
                    this.completeSeek(false, currentPosition);
                    return this.resolvePosition(input, currentPosition, seekPositionHolder);
                // Type -2, from createSearchRange, moves the low bound to the result's values and
                // recomputes the estimate, and the loop runs again.
                case -2:
                    searchState_.updateLowBound(result.getTimeUs(), result.getPosition());
                    break;
                // Type -1, from createSeekPosition, moves the high bound in the same way.
                case -1:
                    searchState_.updateHighBound(result.getTimeUs(), result.getPosition());
                    break;
                case 0:
                    // The return value is ignored: if the position is out of skip range,
                    // resolvePosition still asks the caller to jump there.
                    this.skipTo(input, result.getPosition());
                    this.completeSeek(true, result.getPosition());
                    return this.resolvePosition(input, result.getPosition(), seekPositionHolder);
                // Any type code other than -3, -2, -1 or 0 ends in an exception.
                default:
                    throw new IllegalStateException("Invalid case");
            }
        }
    }

    public final boolean isSeeking() {
        return this.searchState != null;
    }

    /**
     * Hook for subclasses. completeSeek calls it with the success flag and the final position,
     * after the state is cleared and the operation is reset.
     */
    public void onSeekComplete(boolean result, long position) {
    }

    /**
     * Clearing the state first means isSeeking is already false inside reset and onSeekComplete. A
     * following prepareSearchState call therefore always builds a fresh state.
     */
    public final void completeSeek(boolean result, long position) {
        this.searchState = null;
        this.seekOperation.reset();
        this.onSeekComplete(result, position);
    }

    /**
     * A return of 1 means the caller must move the input to seekPositionHolder.position. A return
     * of 0 leaves the holder untouched.
     */
    public final int resolvePosition(ExtractorInput input, long position, SeekPositionHolder seekPositionHolder) {
        if (position == input.getPosition()) {
            return 0;
        } else {
            seekPositionHolder.position = position;
            return 1;
        }
    }

    /**
     * A repeat call with the same time keeps the narrowed bounds. Example: two calls with
     * 3,000,000 continue the first search, while a call with 4,000,000 starts over from the map's
     * bounds.
     */
    public final void prepareSearchState(long timeUs) {
        if (this.searchState == null || this.searchState.getTargetTimeUs() != timeUs) {
            this.searchState = this.createSearchState(timeUs);
        }

    }

    /**
     * Skips forward only when the target lies 0 to 262144 bytes past input.getPosition(). Example:
     * current position 1,000,000 and position 1,100,000 skips 100,000 and returns true; position 900,000
     * gives -100,000 and returns false.
     */
    public final boolean skipTo(ExtractorInput input, long position) throws IOException {
        long bytesToSkip = position - input.getPosition();
        if (bytesToSkip >= 0L && bytesToSkip <= 262144L) {
            // The cast to int cannot overflow, because bytesToSkip is at most 262144 here.
            input.skipFully((int)bytesToSkip);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Outcome of one searchAt call. The type code selects the branch in seek: -3 gives up, -2
     * moves the low bound, -1 moves the high bound and 0 finishes.
     */
    public static final class SearchResult {
        // the time value -9223372036854775807L marks an unset time
        public static final BinarySearchSeeker.SearchResult NOT_FOUND = new BinarySearchSeeker.SearchResult(-3, -9223372036854775807L, -1L);
        public final int type;
        public final long timeUs;
        public final long position;

        public SearchResult(int type, long timeUs, long position) {
            this.type = type;
            this.timeUs = timeUs;
            this.position = position;
        }

        public int getType() {
            return this.type;
        }

        public long getTimeUs() {
            return this.timeUs;
        }

        public long getPosition() {
            return this.position;
        }

        /**
         * Type -1, so seek moves the high bound to timeUs and position.
         */
        public static BinarySearchSeeker.SearchResult createSeekPosition(long timeUs, long position) {
            return new BinarySearchSeeker.SearchResult(-1, timeUs, position);
        }

        /**
         * Type 0, so seek skips or jumps to position and ends with success. The time is left
         * unset.
         */
        public static BinarySearchSeeker.SearchResult createFinished(long position) {
            return new BinarySearchSeeker.SearchResult(0, -9223372036854775807L, position);
        }

        /**
         * Type -2, so seek moves the low bound to timeUs and position.
         */
        public static BinarySearchSeeker.SearchResult createSearchRange(long timeUs, long position) {
            return new BinarySearchSeeker.SearchResult(-2, timeUs, position);
        }
    }

    /**
     * searchAt is called with the peek position reset and with the mapped target time. reset runs
     * each time completeSeek ends a search.
     */
    public interface SeekOperation {
        BinarySearchSeeker.SearchResult searchAt(ExtractorInput input, long timeUs) throws IOException;

        default void reset() {
        }
    }

    /**
     * Converts the target time before interpolation. Both createSearchState and getSeekPoints use
     * it.
     */
    public interface TimeMapper {
        long mapTimeUs(long timeUs);
    }

    /**
     * Per-search bounds that seek narrows. Each bound update recomputes estimatedPosition from the
     * current bounds.
     */
    public static class SearchState {
        /**
         * Used only by prepareSearchState, to decide whether the search in progress is for the
         * same time. The mapped value drives the search itself.
         */
        public final long targetTimeUs;
        public final long mappedTargetTimeUs;
        public final long ceilingTimeUs;
        public long lowTimeUs;
        public long lowPosition;
        public long highTimeUs;
        public long highPosition;
        public long estimatedPosition;

        public SearchState(long targetTimeUs, long mappedTargetTimeUs, long lowPosition, long highPosition, long lowTimeUs, long highTimeUs, long ceilingTimeUs) {
            this.targetTimeUs = targetTimeUs;
            this.mappedTargetTimeUs = mappedTargetTimeUs;
            this.lowPosition = lowPosition;
            this.highPosition = highPosition;
            this.lowTimeUs = lowTimeUs;
            this.highTimeUs = highTimeUs;
            this.ceilingTimeUs = ceilingTimeUs;
            this.estimatedPosition = BinarySeekMap.interpolatePosition(mappedTargetTimeUs, lowPosition, highPosition, lowTimeUs, highTimeUs, ceilingTimeUs);
        }

        public final void updateEstimatedPosition() {
            this.estimatedPosition = BinarySeekMap.interpolatePosition(this.mappedTargetTimeUs, this.lowPosition, this.highPosition, this.lowTimeUs, this.highTimeUs, this.ceilingTimeUs);
        }

        /**
         * Stores both values first and then recomputes the estimate, so the estimate never
         * reflects a half-updated bound.
         */
        public final void updateHighBound(long highPosition, long highTimeUs) {
            this.highPosition = highPosition;
            this.highTimeUs = highTimeUs;
            this.updateEstimatedPosition();
        }

        public final void updateLowBound(long lowPosition, long lowTimeUs) {
            this.lowPosition = lowPosition;
            this.lowTimeUs = lowTimeUs;
            this.updateEstimatedPosition();
        }

        public final long getLowTimeUs() {
            return this.lowTimeUs;
        }

        public final long getHighTimeUs() {
            return this.highTimeUs;
        }

        public final long getEstimatedPosition() {
            return this.estimatedPosition;
        }

        public final long getTargetTimeUs() {
            return this.targetTimeUs;
        }

        public final long getMappedTimeUs() {
            return this.mappedTargetTimeUs;
        }
    }

    /**
     * Fixed full-range bounds. isSeekable always returns true, and getSeekPoints estimates over
     * the whole range, never a narrowed one.
     */
    public static class BinarySeekMap implements SeekMap {
        public final BinarySearchSeeker.TimeMapper timeMapper;
        public final long durationUs;
        public final long startPosition;
        public final long endPosition;
        public final long startTimeUs;
        public final long endTimeUs;
        public final long finalTimeUs;

        public BinarySeekMap(BinarySearchSeeker.TimeMapper timeMapper, long durationUs, long startPosition, long endPosition, long startTimeUs, long endTimeUs, long finalTimeUs) {
            this.timeMapper = timeMapper;
            this.durationUs = durationUs;
            this.startPosition = startPosition;
            this.endPosition = endPosition;
            this.startTimeUs = startTimeUs;
            this.endTimeUs = endTimeUs;
            this.finalTimeUs = finalTimeUs;
        }

        @Override
        public boolean isSeekable() {
            return true;
        }

        @Override
        public long getDurationUs() {
            return this.durationUs;
        }

        @Override
        public SeekMap.SeekPoints getSeekPoints(long timeUs) {
            // Returns a single seek point that pairs the requested time with the full-range
            // estimate.
            long estimatedPosition = interpolatePosition(this.timeMapper.mapTimeUs(timeUs), this.startPosition, this.endPosition, this.startTimeUs, this.endTimeUs, this.finalTimeUs);
            return new SeekMap.SeekPoints(new SeekPoint(timeUs, estimatedPosition));
        }

        private long getStartTimeUs() {
            return this.startTimeUs;
        }

        private long getEndTimeUs() {
            return this.endTimeUs;
        }

        private long getStartPosition() {
            return this.startPosition;
        }

        private long getEndPosition() {
            return this.endPosition;
        }

        private long getFinalTimeUs() {
            return this.finalTimeUs;
        }

        /**
         * Returns the timeMapper result unchanged. With IdentityTimeMapper this is timeUs itself.
         */
        public long mapTimeToPosition(long timeUs) {
            return this.timeMapper.mapTimeUs(timeUs);
        }

        // linear estimate inside the current range, clamped to [startTimeUs, endTimeUs - 1]
        public static long interpolatePosition(long mappedTimeUs, long startPosition, long endPosition, long startTimeUs, long endTimeUs, long finalTimeUs) {
            // Example: mapped 500, positions 0 and 1000, times 0 and 10000, final 100. The
            // estimate is 500 × 10 = 5000, and 5000 + 0 − 100 − 250 gives 4650, which lies within
            // 0..9999.
            if (startTimeUs + 1L < endTimeUs && startPosition + 1L < endPosition) {
                long estimatedSeekFrame = (long)((float)(mappedTimeUs - startPosition) * ((float)(endTimeUs - startTimeUs) / (float)(endPosition - startPosition)));
                return Util.constrainValue(estimatedSeekFrame + startTimeUs - finalTimeUs - estimatedSeekFrame / 20L, startTimeUs, endTimeUs - 1L);
            }
            // When either span is 1 or less, or inverted, the start is returned directly. This
            // also keeps the divisor from being zero.
            return startTimeUs;
        }
    }

    /**
     * Passes times through unchanged, so the mapped target equals the requested time.
     */
    public static final class IdentityTimeMapper implements BinarySearchSeeker.TimeMapper {
        @Override
        public long mapTimeUs(long timeUs) {
            return timeUs;
        }
    }
}

package app.hook;

import java.util.Iterator;

import kotlin.jvm.internal.markers.KMappedMarker;
import kotlin.ranges.IntProgressionIterator;

/**
 * Yields first, first+step and so on up to last inclusive. The constructor moves last so that it
 * is hit exactly.
 */
public class IntProgression implements Iterable<Integer>, KMappedMarker {
    public final int first;
    public final int last;
    public final int step;

    public IntProgression(int start, int end, int step) {
        if (step == 0) {
            throw new IllegalArgumentException("Step must be non-zero.");
        }
        // A negative step is negated when adjusting the end, and negating Integer.MIN_VALUE
        // overflows.
        if (step == Integer.MIN_VALUE) {
            throw new IllegalArgumentException("Step must be greater than Int.MIN_VALUE to avoid overflow on negation.");
        }
        this.first = start;
        // Move the end onto the last value reachable from start by the step.
        if (step > 0) {
            if (start < end) {
                int newEnd = end % step;
                if (newEnd < 0) {
                    newEnd += step;
                }
                int newStart = start % step;
                if (newStart < 0) {
                    newStart += step;
                }
                // Example: start 1, end 10, step 4 gives 10%4=2 and 1%4=1, so diff is 1 and last
                // is 9 (1, 5, 9).
                int diff = (newEnd - newStart) % step;
                end -= diff < 0 ? diff + step : diff;
            }
        } else {
            if (step >= 0) {
                throw new IllegalArgumentException("Step is zero.");
            }
            if (start > end) {
                int step2 = -step;
                int newStart2 = start % step2;
                if (newStart2 < 0) {
                    newStart2 += step2;
                }
                int newEnd2 = end % step2;
                if (newEnd2 < 0) {
                    newEnd2 += step2;
                }
                // Example: start 10, end 1, step -4 gives diff (2-1)%4=1, so last is 2 (10, 6, 2).
                int diff2 = (newStart2 - newEnd2) % step2;
                end += diff2 < 0 ? diff2 + step2 : diff2;
            }
        }
        this.last = end;
        this.step = step;
    }

    @Override
    public final Iterator iterator() {
        return new IntProgressionIterator(this.first, this.last, this.step);
    }
}

package app.hook;

public class RangeUtils extends Logger2 {
    /**
     * Turns a half-open range into an inclusive span. For example, (2, 5) gives 2..4. An end of
     * Integer.MIN_VALUE would underflow on the -1, so it gives the empty span.
     */
    public static IntSpan untilRange(int start, int endExclusive) {
        if (endExclusive > Integer.MIN_VALUE) {
            return new IntSpan(start, endExclusive - 1, 1);
        }
        IntSpan empty = IntSpan.EMPTY;
        return IntSpan.EMPTY;
    }

    /**
     * Throws whenever minimum > maximum, whatever the value.
     */
    public static int coerceInRange(int value, int minimum, int maximum) {
        if (minimum > maximum) {
            throw new IllegalArgumentException("Cannot coerce value to an empty range: maximum " + maximum + " is less than minimum " + minimum + ".");
        }
        if (value < minimum) {
            return minimum;
        }
        if (value > maximum) {
            return maximum;
        }
        return value;
    }
}

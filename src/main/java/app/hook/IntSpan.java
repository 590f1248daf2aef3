package app.hook;

/** An inclusive int range with a step. */
public final class IntSpan extends IntProgression {
    public static final IntSpan EMPTY = new IntSpan(1, 0, 1);

    public IntSpan(int start, int endInclusive, int step) {
        super(start, endInclusive, step);
    }
}

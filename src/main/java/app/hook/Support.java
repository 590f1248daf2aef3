package app.hook;

/** Sentinels for "no value" and "bad value", and array iteration. */
public final class Support {
    public static final Object MISSING = new Object();
    public static final Object INVALID = new Object();

    private Support() {
    }

    public static <T> ArrayIterator<T> iterate(T[] array) {
        return new ArrayIterator<>(array);
    }
}

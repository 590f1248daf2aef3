package app.hook;

import java.util.Iterator;

public final class IteratorUtil {
    private IteratorUtil() {
    }

    /** Wraps the iterator; the result can be iterated once. */
    public static <T> Iterable<T> asSequence(Iterator<T> iterator) {
        return () -> iterator;
    }
}

package app.hook;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

public final class Arrays2 {
    private Arrays2() {
    }

    /** A set of the items in their given order. */
    @SafeVarargs
    public static <T> Set<T> setOf(T... items) {
        return new LinkedHashSet<>(Arrays.asList(items));
    }
}

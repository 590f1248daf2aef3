package app.hook;

import java.util.LinkedHashSet;
import java.util.Set;

public final class SetUtil {
    private SetUtil() {
    }

    /** The elements of a that are not in b, in a's order. */
    public static <T> Set<T> minus(Set<T> a, Iterable<?> b) {
        Set<T> result = new LinkedHashSet<>(a);
        for (Object item : b) {
            result.remove(item);
        }
        return result;
    }
}

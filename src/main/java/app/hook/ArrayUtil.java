package app.hook;

import java.util.ArrayList;
import java.util.Arrays;

public final class ArrayUtil {
    private ArrayUtil() {
    }

    /** A new ArrayList holding the items. */
    @SafeVarargs
    public static <T> ArrayList<T> mutableListOf(T... items) {
        return new ArrayList<>(Arrays.asList(items));
    }
}

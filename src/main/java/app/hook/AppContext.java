package app.hook;

import java.util.Arrays;
import java.util.List;

/** List helpers. */
public final class AppContext {
    private AppContext() {
    }

    /** A fixed-size list view of the items. */
    public static <T> List<T> listOf(T[] items) {
        return Arrays.asList(items);
    }
}

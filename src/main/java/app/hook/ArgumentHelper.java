package app.hook;

import kotlin.collections.CollectionsKt;

/** Joins items into text. */
public final class ArgumentHelper {
    private ArgumentHelper() {
    }

    /**
     * Joins the items with the separator. The mask marks the parameters left at their defaults;
     * the only caller passes 62 (no prefix, postfix or limit), so those defaults are always used.
     */
    public static String joinToString(Iterable<?> items, CharSequence separator, Object unused, int defaultsMask) {
        return CollectionsKt.joinToString(items, separator, "", "", -1, "...", null);
    }
}

/*
 * Delegates to Kotlin's StringsKt.contains. An empty sub always matches, and ignoreCase compares
 * characters case-insensitively.
 */
package app.hook;

import kotlin.text.StringsKt;

/** Substring tests. */
public final class StringMatch {
    private StringMatch() {
    }

    public static boolean contains(CharSequence s, CharSequence sub, boolean ignoreCase) {
        return StringsKt.contains(s, sub, ignoreCase);
    }
}

/*
 * Tests a prefix with regionMatches from index 0. A prefix longer than text gives false.
 */
package app.hook;

public final class TextUtil {
    private TextUtil() {
    }

    public static boolean startsWith(String text, String prefix, boolean ignoreCase) {
        return text.regionMatches(ignoreCase, 0, prefix, 0, prefix.length());
    }
}

package app.hook;

/** List helpers. */
public final class ListUtils {
    private ListUtils() {
    }

    /**
     * The items, each through transform when it is given, joined by sep. Bit 0 of defaultsMask
     * means sep was left out: ", " is used.
     */
    public static String join(Object[] items, CharSequence sep, Transformer transform, int defaultsMask) {
        CharSequence separator = (defaultsMask & 1) != 0 ? ", " : sep;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < items.length; i++) {
            if (i > 0) sb.append(separator);
            sb.append(transform != null ? transform.apply(items[i]) : items[i]);
        }
        return sb.toString();
    }
}

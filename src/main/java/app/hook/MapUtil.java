package app.hook;

public final class MapUtil {
    private MapUtil() {
    }

    /** The initial capacity that holds n entries without a rehash. */
    public static int capacity(int n) {
        if (n < 3) {
            return n + 1;
        }
        if (n < (1 << 30)) {
            return (int) (n / 0.75f + 1.0f);
        }
        return Integer.MAX_VALUE;
    }
}

package app.hook;

import java.util.Arrays;

public final class ArrayUtils {
    private ArrayUtils() {
    }

    /** The bytes from index from (inclusive) to to (exclusive). */
    public static byte[] copyOfRange(byte[] bytes, int from, int to) {
        return Arrays.copyOfRange(bytes, from, to);
    }
}

package app.hook;

import java.io.Closeable;
import java.io.IOException;

public final class CloseableUtils {
    /** The cloud-settings session last loaded by SessionLoader, or null. */
    public static volatile CacheRequest cachedSession;

    private CloseableUtils() {
    }

    /** The value of a hex digit 0-9, a-f or A-F; IllegalArgumentException for any other char. */
    public static int hexDigit(char c) {
        if (c >= '0' && c <= '9') return c - '0';
        if (c >= 'a' && c <= 'f') return c - 'a' + 10;
        if (c >= 'A' && c <= 'F') return c - 'A' + 10;
        throw new IllegalArgumentException("not a hex digit: " + c);
    }

    /** Closes the closeable; when a cause is given, an error of closing is added to it instead of thrown. */
    public static void closeFinally(Closeable closeable, Throwable cause) throws IOException {
        if (closeable == null) return;
        if (cause == null) {
            closeable.close();
            return;
        }
        try {
            closeable.close();
        } catch (Throwable t) {
            cause.addSuppressed(t);
        }
    }
}

/*
 * Sends log lines to android.util.Log. The one-argument forms go through Logger2, the two-argument
 * info uses the caller's tag, and the other warn forms and logLicense write directly under
 * Logger2.TAG.
 */
package app.hook;

import android.util.Log;

/** The plugin's log lines. */
public final class LogBridge {
    private LogBridge() {
    }

    public static void info(String message) {
        Logger2.info(message);
    }

    public static void info(String tag, String message) {
        Log.i(tag, message);
    }

    public static void warn(String message) {
        Logger2.warn(message);
    }

    public static void warn(String message, String detail) {
        // The detail is joined to the message with a single space into one line.
        Log.w(Logger2.TAG, message + ' ' + detail);
    }

    public static void warn(String message, Throwable error) {
        Log.w(Logger2.TAG, message, error);
    }

    /** A licence diagnostic line. */
    public static void logLicense(String line) {
        Log.i(Logger2.TAG, line);
    }
}

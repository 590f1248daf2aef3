package app.hook;

import android.util.Log;

/** Log lines of the plugin's hook side. */
public final class LogBridge {
    private LogBridge() {
    }

    public static void info(String message) {
        Log.i(Logger2.TAG, message);
    }

    public static void warn(String message) {
        Log.w(Logger2.TAG, message);
    }

    public static void warn(String message, Throwable error) {
        Log.w(Logger2.TAG, message, error);
    }
}

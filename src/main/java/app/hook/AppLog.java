package app.hook;

import android.util.Log;

/** Info lines of the store's diagnostics; logging never fails the caller. */
public final class AppLog {
    private AppLog() {
    }

    public static void info(String tag, String message) {
        try {
            Log.i(tag, message);
        } catch (Throwable t) {
            // No log sink: the line is dropped.
        }
    }
}

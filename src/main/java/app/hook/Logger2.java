/*
 * Writes each message to android.util.Log under one fixed tag, at debug, info or warning level.
 */
package app.hook;

import android.util.Log;

/** Writes the plugin's log lines. */
public class Logger2 {
    /**
     * LogBridge and FsAuditTimer also use this tag directly.
     */
    static final String TAG = "hook";

    public static void log(String message) {
        Log.d(TAG, message);
    }

    public static void info(String message) {
        Log.i(TAG, message);
    }

    public static void warn(String message) {
        Log.w(TAG, message);
    }
}

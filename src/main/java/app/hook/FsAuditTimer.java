package app.hook;

import java.util.HashMap;
import java.util.Map;

/** Keeps the count and the longest time of each timed file operation; slow ones are logged. */
public final class FsAuditTimer {
    private static final long SLOW_NANOS = 100_000_000L;
    private static final Map<String, long[]> stats = new HashMap<>();

    private FsAuditTimer() {
    }

    /** Records the time since startNanos under label. Never throws. */
    public static void record(long startNanos, String label) {
        try {
            long elapsed = System.nanoTime() - startNanos;
            long count;
            long max;
            synchronized (stats) {
                long[] entry = stats.computeIfAbsent(label, key -> new long[2]);
                count = ++entry[0];
                max = entry[1] = Math.max(entry[1], elapsed);
            }
            if (elapsed > SLOW_NANOS) {
                AppLog.info(Logger2.TAG, label + " " + elapsed / 1_000_000L + "ms n=" + count + " max=" + max / 1_000_000L + "ms");
            }
        } catch (Throwable t) {
            // Timing is diagnostic only.
        }
    }
}

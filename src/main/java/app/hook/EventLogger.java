package app.hook;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The store's diagnostic event log: a bounded ring of events, failures and recoveries, written
 * out through AppLog by flush.
 */
public final class EventLogger {
    public static final EventLogger INSTANCE = new EventLogger();
    /** Failed removals that were logged. */
    public static final AtomicInteger failureCount = new AtomicInteger();

    static final int CAPACITY = 256;
    /** An event repeating the last one of its code with the same a and b within this time is dropped. */
    static final long REPEAT_MILLIS = 1000L;

    private final ArrayDeque<Entry> ring = new ArrayDeque<>();
    private int unflushed;

    private EventLogger() {
    }

    /** Stores an event; false when it repeats the last event of its code (same a and b) within 1 s. */
    public synchronized boolean logEvent(int code, long a, int b, long c, long d, int caller, String extra) {
        long now = System.currentTimeMillis();
        Iterator<Entry> latest = ring.descendingIterator();
        while (latest.hasNext()) {
            Entry entry = latest.next();
            if (entry.kind == 'E' && entry.code == code) {
                if (entry.a == a && entry.b == b && now - entry.time < REPEAT_MILLIS) {
                    return false;
                }
                break;
            }
        }
        add(new Entry('E', now, code, a, b, c, d, caller, extra));
        return true;
    }

    public synchronized void logFailure(int code, int type, int extra, int caller) {
        add(new Entry('F', System.currentTimeMillis(), code, type, extra, 0L, 0L, caller, null));
    }

    /** kind 0 = payload rewritten, 1 = converted; count records, under key scheme keyMode. */
    public synchronized void logRecovery(int kind, int type, int count, int keyMode) {
        add(new Entry('R', System.currentTimeMillis(), kind, type, count, keyMode, 0L, 0, null));
    }

    /** Writes the entries logged since the last flush through AppLog. Never throws. */
    public static void flush(EventLogger logger) {
        try {
            List<Entry> pending;
            synchronized (logger) {
                pending = new ArrayList<>(logger.unflushed);
                Iterator<Entry> latest = logger.ring.descendingIterator();
                for (int i = 0; i < logger.unflushed; i++) {
                    pending.add(0, latest.next());
                }
                logger.unflushed = 0;
            }
            for (Entry entry : pending) {
                AppLog.info(Logger2.TAG, entry.toString());
            }
        } catch (Throwable t) {
            // Diagnostics never fail the caller.
        }
    }

    private void add(Entry entry) {
        if (ring.size() == CAPACITY) {
            ring.removeFirst();
        }
        ring.addLast(entry);
        unflushed = Math.min(unflushed + 1, ring.size());
    }

    static final class Entry {
        final char kind;
        final long time;
        final int code;
        final long a;
        final int b;
        final long c;
        final long d;
        final int caller;
        final String extra;

        Entry(char kind, long time, int code, long a, int b, long c, long d, int caller, String extra) {
            this.kind = kind;
            this.time = time;
            this.code = code;
            this.a = a;
            this.b = b;
            this.c = c;
            this.d = d;
            this.caller = caller;
            this.extra = extra;
        }

        @Override
        public String toString() {
            return kind + "" + code + " " + a + " " + b + " " + c + " " + d + " " + caller + " " + time
                    + (extra != null ? " " + extra : "");
        }
    }
}

package app.hook;

import java.util.Set;

/** A key-value store that keeps a synced copy of the settings. */
public interface SyncStore {
    /** The keys held, or null when the store cannot list them. */
    Set<String> keySet();

    /** The text kept under key, or null. */
    String getString(String key);
}

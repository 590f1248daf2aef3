package app.hook;

import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The synced copy of the settings. The maintenance page offers the local backup when syncing is
 * disabled, when the store cannot list its keys, or when it lists the sync key but holds no
 * readable record under it.
 */
public final class SyncManager {
    public static final SyncManager INSTANCE = new SyncManager();
    /** The key of the synced settings record. */
    public static final String KEY = "settings_sync";

    public static volatile boolean disabled;
    public static volatile boolean useFallback;
    public static volatile SyncStore fallbackStore;
    public static volatile SyncStore store;

    private SyncManager() {
    }

    public static boolean hasSyncKey(Set<String> keys) {
        return keys.contains(KEY);
    }

    /** The synced record, or null when keys lacks it; throws when its text is not JSON. */
    public static Object readRecord(SyncStore store, Set<String> keys) throws JSONException {
        String text = keys.contains(KEY) ? store.getString(KEY) : null;
        return text != null ? new JSONObject(text) : null;
    }
}

package app.hook;

import java.util.Iterator;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The masking configuration: the AppSettings kept as JSON in the record store's record type 1,
 * cached after the first read.
 */
public final class MaskConfigManager {
    public static final MaskConfigManager instance = new MaskConfigManager();

    private volatile AppSettings config;

    private MaskConfigManager() {
    }

    /** The master switch: when off, no feature works. */
    public boolean isGateOpen() {
        return getConfig().masterSwitch;
    }

    /** Never null: a missing or unreadable record gives the defaults. */
    public AppSettings getConfig() {
        AppSettings current = config;
        if (current == null) {
            JSONObject stored = ConfigStore2.getJson((byte) 1);
            current = AppSettings.AppSettingsParser.fromJson(stored != null ? stored.toString() : "{}");
            config = current;
        }
        return current;
    }

    /** Drops the cached configuration, so that the next getConfig() reads the store again. */
    public void reload() {
        config = null;
    }

    /** Keeps s as the configuration and writes its JSON into record type 1. */
    public void save(AppSettings s) {
        config = s;
        LinkedHashMap<String, Object> values = new LinkedHashMap<>();
        try {
            JSONObject json = new JSONObject(AppSettings.AppSettingsParser.toJson(s));
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                values.put(key, json.get(key));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        ConfigStore2.putAll((byte) 1, values);
    }
}

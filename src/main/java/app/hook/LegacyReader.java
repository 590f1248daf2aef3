package app.hook;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.json.JSONArray;

/** Reads every legacy preference entry, ready to be put into a JSON record. */
public final class LegacyReader {
    private final Prefs prefs;

    public LegacyReader(Prefs prefs) {
        this.prefs = prefs;
    }

    /**
     * The entries sorted by key, without null values; a string set becomes a JSONArray. Null when
     * there is no source or it holds nothing.
     */
    public LinkedHashMap<String, Object> readAll() {
        Map<String, ?> all = prefs != null ? prefs.getAll() : null;
        if (all == null || all.isEmpty()) {
            return null;
        }
        LinkedHashMap<String, Object> result = new LinkedHashMap<>();
        for (Map.Entry<String, ?> entry : new TreeMap<>(all).entrySet()) {
            Object value = entry.getValue();
            if (value instanceof Set) {
                value = new JSONArray((Set<?>) value);
            }
            if (value != null) {
                result.put(entry.getKey(), value);
            }
        }
        return result;
    }
}

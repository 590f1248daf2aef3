package app.hook;

import org.json.JSONObject;

/** JSON reads through the store's alias table (KeyAliases), so reads find what putAll wrote. */
public final class JsonKeyResolver {
    public static final JsonKeyResolver INSTANCE = new JsonKeyResolver();

    private JsonKeyResolver() {
    }

    public boolean hasKey(JSONObject json, String key) {
        return KeyAliases.INSTANCE.findKey(json, key) != null;
    }

    /** The string under key or its alias, or null. */
    public String getString(JSONObject json, String key) {
        String found = KeyAliases.INSTANCE.findKey(json, key);
        return found != null ? json.optString(found, null) : null;
    }

    /** The number under key or its alias, or 0. */
    public long getLong(JSONObject json, String key) {
        String found = KeyAliases.INSTANCE.findKey(json, key);
        return found != null ? json.optLong(found, 0L) : 0L;
    }
}

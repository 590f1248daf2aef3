package app.hook;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/** Resolves record keys through the alias table that maps old key names to current ones. */
public final class KeyAliases {
    public static final KeyAliases INSTANCE = new KeyAliases();

    /**
     * Old name to current name. The product's entries are not in this code; with an empty table
     * every key stands for itself.
     */
    final Map<String, String> table = new ConcurrentHashMap<>();

    private KeyAliases() {
    }

    /** The current name for key, or null when key has no alias. */
    public String aliasFor(String key) {
        return table.get(key);
    }

    /**
     * The name under which obj holds key: key itself, else the first name that key is an alias of
     * or that is an alias of key; null when obj holds none.
     */
    public String findKey(JSONObject obj, String key) {
        if (obj.has(key)) {
            return key;
        }
        String current = aliasFor(key);
        Iterator<String> names = obj.keys();
        while (names.hasNext()) {
            String name = names.next();
            if (key.equals(aliasFor(name)) || name.equals(current)) {
                return name;
            }
        }
        return null;
    }
}

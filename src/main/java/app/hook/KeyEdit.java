package app.hook;

import kotlin.Unit;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Removes a key. Id 8 edits a meta section: it marks the key as a pending removal (JSON null),
 * since mergeSection nulls only keys the section already held. Id 9 edits the record itself: it
 * removes the key and every alias of it that the object holds.
 */
public final class KeyEdit implements Transformer {
    private final int id;
    private final String key;

    public KeyEdit(int id, String key) {
        this.id = id;
        this.key = key;
    }

    @Override
    public Object apply(Object json) {
        JSONObject object = (JSONObject) json;
        if (id == 8) {
            try {
                object.put(key, JSONObject.NULL);
            } catch (JSONException e) {
                throw new IllegalArgumentException(e);
            }
        } else {
            String found;
            while ((found = KeyAliases.INSTANCE.findKey(object, key)) != null) {
                object.remove(found);
            }
        }
        return Unit.INSTANCE;
    }
}

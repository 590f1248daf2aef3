/*
 * Applies every entry of a map to a JSONObject in place and returns Unit.
 */
package app.hook;

import java.util.Map;

import kotlin.Unit;
import org.json.JSONException;
import org.json.JSONObject;

/** Puts every entry of the map into a JSON object; a null value removes the key. */
public final class MapEdit implements Transformer {
    private final Map map;

    public MapEdit(Map map, int id) {
        this.map = map;
    }

    @Override
    public Object apply(Object json) {
        JSONObject object = (JSONObject) json;
        try {
            // Keys must be strings, or the cast throws ClassCastException.
            for (Map.Entry entry : (Iterable<Map.Entry>) map.entrySet()) {
                String key = (String) entry.getKey();
                if (entry.getValue() == null) {
                    object.remove(key);
                } else {
                    // JSONObject.wrap turns collections, arrays and maps into their JSON forms
                    // before the put.
                    object.put(key, JSONObject.wrap(entry.getValue()));
                }
            }
        } catch (JSONException e) {
            // A JSONException from put is rethrown unchecked, so apply keeps the Transformer
            // signature.
            throw new IllegalArgumentException(e);
        }
        return Unit.INSTANCE;
    }
}

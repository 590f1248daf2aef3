/*
 * Sets or clears one fixed key on the JSONObject passed to apply and returns Kotlin's Unit. The
 * constructor's id is ignored.
 */
package app.hook;

import kotlin.Unit;
import org.json.JSONException;
import org.json.JSONObject;

/** Puts one string into a JSON object; a null value removes the key. */
public final class PutStringEdit implements Transformer {
    private final String key;
    private final String value;

    public PutStringEdit(int id, String key, String value) {
        this.key = key;
        this.value = value;
    }

    @Override
    public Object apply(Object json) {
        JSONObject object = (JSONObject) json;
        // A null value takes this branch and returns before put is tried, so the key is removed
        // rather than written.
        if (value == null) {
            object.remove(key);
            return Unit.INSTANCE;
        }
        try {
            object.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return Unit.INSTANCE;
    }
}

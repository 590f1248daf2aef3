/*
 * Writes one fixed key and long into the JSONObject passed to apply, and returns Kotlin's Unit.
 * The constructor's id is ignored.
 */
package app.hook;

import kotlin.Unit;
import org.json.JSONException;
import org.json.JSONObject;

/** Puts one long into a JSON object. */
public final class PutLongEdit implements Transformer {
    private final String key;
    private final long value;

    public PutLongEdit(String key, long value, int id) {
        this.key = key;
        this.value = value;
    }

    @Override
    public Object apply(Object json) {
        try {
            ((JSONObject) json).put(key, value);
        } catch (JSONException e) {
            // The checked JSONException is rethrown unchecked because apply cannot declare it.
            throw new IllegalArgumentException(e);
        }
        return Unit.INSTANCE;
    }
}

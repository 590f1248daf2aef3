/*
 * Writes one fixed key and boolean into the JSONObject passed to apply, and returns Kotlin's Unit
 * as a Transformer with no result.
 */
package app.hook;

import kotlin.Unit;
import org.json.JSONException;
import org.json.JSONObject;

/** Puts one boolean into a JSON object. */
public final class PutBooleanEdit implements Transformer {
    private final String key;
    private final boolean value;

    public PutBooleanEdit(String key, boolean value) {
        this.key = key;
        this.value = value;
    }

    @Override
    public Object apply(Object json) {
        try {
            ((JSONObject) json).put(key, value);
        } catch (JSONException e) {
            // JSONException is checked and apply cannot declare it, so it is rethrown unchecked.
            throw new IllegalArgumentException(e);
        }
        return Unit.INSTANCE;
    }
}

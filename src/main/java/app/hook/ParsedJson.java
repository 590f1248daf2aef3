package app.hook;

import org.json.JSONObject;

/** A payload that parsed as a JSON object. */
public final class ParsedJson {
    public final JSONObject value;

    public ParsedJson(JSONObject value) {
        this.value = value;
    }
}

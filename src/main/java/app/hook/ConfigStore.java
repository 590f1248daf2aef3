package app.hook;

import org.json.JSONObject;

/** Reads cloud settings, kept in the settings record as {scope: {key: settings}}. */
public final class ConfigStore {
    private ConfigStore() {
    }

    /** The settings kept under scope and key, or null when there are none. */
    public static AppSettings readConfig(String scope, String key) {
        JSONObject settings = ConfigStore2.getJson((byte) 5);
        JSONObject section = settings != null ? settings.optJSONObject(scope) : null;
        JSONObject config = section != null ? section.optJSONObject(key) : null;
        return config != null ? AppSettings.AppSettingsParser.fromJson(config.toString()) : null;
    }
}

package top.alvanix.floatingclouds.plugin.license;

import app.hook.ConfigStore2;

import java.util.ArrayList;
import java.util.List;

import kotlin.text.Charsets;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** Test store: a fresh initialised store, and the primary file written directly. */
public final class Stores {
    private Stores() {
    }

    public static void reset() {
        ConfigStore2.baseDir = null;
        ConfigStore2.snapshot = null;
        ConfigStore2.fromFallback = false;
        ConfigStore2.parsedCache.clear();
        ConfigStore2.init(RuntimeEnvironment.getApplication());
    }

    /** Replaces the store with records given as type, payload (String or byte[]) pairs. */
    public static void write(Object... typeAndPayload) {
        List<ConfigStore2.Record> list = new ArrayList<>();
        for (int i = 0; i < typeAndPayload.length; i += 2) {
            Object payload = typeAndPayload[i + 1];
            byte[] bytes = payload instanceof String ? ((String) payload).getBytes(Charsets.UTF_8) : (byte[]) payload;
            list.add(new ConfigStore2.Record(bytes, (byte) (int) (Integer) typeAndPayload[i]));
        }
        ConfigStore2.writeFileSync(ConfigStore2.primaryFile(), ConfigStore2.serialize(list));
        ConfigStore2.snapshot = null;
        ConfigStore2.parsedCache.clear();
    }

    /** JSON text of key, value pairs. */
    public static String json(Object... keyAndValue) {
        try {
            JSONObject json = new JSONObject();
            for (int i = 0; i < keyAndValue.length; i += 2) {
                json.put((String) keyAndValue[i], keyAndValue[i + 1]);
            }
            return json.toString();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The messages logged under tag "hook". */
    public static List<String> logs() {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("hook")) {
            messages.add(item.msg);
        }
        return messages;
    }
}

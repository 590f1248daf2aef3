package app.hook;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.text.Charsets;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Replays the pending edits of the meta record (type 10, {"type": {key: value or null}}) into
 * their records. A section is applied when its record is missing or holds plain JSON; it is then
 * deleted from the meta record. Runs under the file lock, so it reads only the list.
 */
public final class MetaCleanTask implements Transformer {
    private final IntBox removed;
    private final IntBox total;

    public MetaCleanTask(IntBox removed, int id, IntBox total) {
        this.removed = removed;
        this.total = total;
    }

    /** TRUE when a section was applied and the list changed; FALSE writes nothing. */
    @Override
    public Object apply(Object obj) {
        List list = (List) obj;
        int metaIndex = indexOf(list, (byte) 10);
        if (metaIndex < 0) {
            total.value = 0;
            return Boolean.FALSE;
        }
        JSONObject meta = ConfigStore2.parseOrEmpty(KeyCache.normalizeKey((ConfigStore2.Record) list.get(metaIndex)));
        total.value = meta.length();
        List<String> names = new ArrayList<>();
        meta.keys().forEachRemaining(names::add);
        try {
            for (String name : names) {
                JSONObject section = meta.optJSONObject(name);
                byte type;
                try {
                    type = (byte) Integer.parseInt(name);
                } catch (NumberFormatException e) {
                    continue;
                }
                if (section == null) {
                    continue;
                }
                int index = indexOf(list, type);
                JSONObject json;
                if (index >= 0) {
                    ConfigStore2.Record target = (ConfigStore2.Record) list.get(index);
                    if (KeyCache.hasNoKey(target.payload) || KeyCache.isInvalidPayload(target.payload)) {
                        continue;
                    }
                    try {
                        json = ConfigStore2.parseJson(KeyCache.normalizeKey(target));
                    } catch (Throwable t) {
                        json = null;
                    }
                    if (json == null) {
                        continue;
                    }
                } else {
                    json = new JSONObject();
                }
                Iterator<String> keys = section.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    Object value = section.get(key);
                    if (value == JSONObject.NULL) {
                        json.remove(key);
                    } else {
                        json.put(key, value);
                    }
                }
                ConfigStore2.Record updated = new ConfigStore2.Record(json.toString().getBytes(Charsets.UTF_8), type);
                if (index >= 0) {
                    list.set(index, updated);
                } else {
                    list.add(updated);
                }
                meta.remove(name);
                removed.value++;
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        if (removed.value == 0) {
            return Boolean.FALSE;
        }
        metaIndex = indexOf(list, (byte) 10);
        if (meta.length() == 0) {
            list.remove(metaIndex);
        } else {
            list.set(metaIndex, new ConfigStore2.Record(meta.toString().getBytes(Charsets.UTF_8), (byte) 10));
        }
        ConfigStore2.lastSize = meta.length();
        return Boolean.TRUE;
    }

    private static int indexOf(List list, byte type) {
        for (int i = 0; i < list.size(); i++) {
            if (((ConfigStore2.Record) list.get(i)).type == type) {
                return i;
            }
        }
        return -1;
    }
}

package app.hook;

import java.util.Iterator;
import java.util.List;

/**
 * Stores an unwrapped payload in place of the record of its type: the first record of the type is
 * replaced, later ones are dropped, and the record is appended when there is none.
 */
public final class RewriteTask implements Transformer {
    private final byte type;
    private final KeyCache.KeyResult result;

    public RewriteTask(byte type, KeyCache.KeyResult result) {
        this.type = type;
        this.result = result;
    }

    @Override
    public Object apply(Object obj) {
        List list = (List) obj;
        ConfigStore2.Record record = new ConfigStore2.Record(result.payload, type);
        int index = -1;
        int position = 0;
        Iterator iterator = list.iterator();
        while (iterator.hasNext()) {
            if (((ConfigStore2.Record) iterator.next()).type == type) {
                if (index >= 0) {
                    iterator.remove();
                    continue;
                }
                index = position;
            }
            position++;
        }
        if (index >= 0) {
            list.set(index, record);
        } else {
            list.add(record);
        }
        return Boolean.TRUE;
    }
}

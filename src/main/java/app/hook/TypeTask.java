package app.hook;

import java.util.List;

/** Removes every record of one type from the list; TRUE only when one was removed. */
public final class TypeTask implements Transformer {
    private final byte type;

    public TypeTask(byte type, int id) {
        this.type = type;
    }

    @Override
    public Object apply(Object list) {
        return Boolean.valueOf(ListOps.removeMatching((List) list, new PredicateFunction(type, 1)));
    }
}

package app.hook;

import java.util.Iterator;
import java.util.List;

public final class ListOps {
    private ListOps() {
    }

    /** Removes every element for which predicate gives Boolean.TRUE; true when any was removed. */
    public static boolean removeMatching(List list, Transformer predicate) {
        boolean removed = false;
        Iterator iterator = list.iterator();
        while (iterator.hasNext()) {
            if (Boolean.TRUE.equals(predicate.apply(iterator.next()))) {
                iterator.remove();
                removed = true;
            }
        }
        return removed;
    }
}

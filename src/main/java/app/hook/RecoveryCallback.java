package app.hook;

import java.util.LinkedHashSet;
import java.util.List;

/**
 * Gives the list that loadWithRecovery writes. Records whose payload array is in pending were
 * queued for re-encoding; that needs a key, which KeyCache does not have, so they stay as read.
 */
public final class RecoveryCallback implements ResultCallable {
    private final List list;

    public RecoveryCallback(List list, int id, LinkedHashSet pending) {
        this.list = list;
    }

    @Override
    public Object call() {
        return list;
    }
}

package app.hook;

import java.util.Collection;

public final class CollectionUtils2 {
    private CollectionUtils2() {
    }

    public static long[] toLongArray(Collection<Long> values) {
        long[] out = new long[values.size()];
        int i = 0;
        for (Long value : values) {
            out[i++] = value;
        }
        return out;
    }
}

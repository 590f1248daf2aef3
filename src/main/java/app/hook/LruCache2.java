package app.hook;

import android.util.LruCache;

/** A cache that keeps the most recently used entries. */
public class LruCache2<K, V> extends LruCache<K, V> {
    public LruCache2(int maxSize) {
        super(maxSize);
    }
}

package app.hook;

import java.util.HashMap;

/** Pending requests by key. */
public final class Factory<K, V> extends HashMap<K, V> {
}

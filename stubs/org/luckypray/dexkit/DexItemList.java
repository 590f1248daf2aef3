package org.luckypray.dexkit;

import java.util.ArrayList;

import app.hook.DexItem;

/** Stand-in for DexKit's list of found classes. */
public class DexItemList extends ArrayList<DexItem> {
    /** The first item, or null when empty. */
    public DexItem b() {
        return isEmpty() ? null : get(0);
    }
}

package org.luckypray.dexkit;

import java.util.List;

import app.hook.DexItem;

/**
 * Stand-in for DexKit's bridge (the native dex search library), which cannot load on the JVM.
 * It looks types up in a table given to it: one list of type descriptors per dex.
 */
public class DexKitBridge {
    private final List<List<String>> typesByDex;

    public DexKitBridge(List<List<String>> typesByDex) {
        this.typesByDex = typesByDex;
    }

    /** The types of the encoded ids: dex index in the high 32 bits, type index in the low 32. */
    public DexItemList s(long[] encodedIds) {
        DexItemList out = new DexItemList();
        for (long id : encodedIds) {
            out.add(new DexItem(typesByDex.get((int) (id >>> 32)).get((int) id)));
        }
        return out;
    }
}

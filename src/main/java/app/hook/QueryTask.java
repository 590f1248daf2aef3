package app.hook;

import java.util.ArrayList;

import org.luckypray.dexkit.DexKitBridge;

/**
 * Deferred DexKit lookup for one method. The mode chooses what is resolved: 0 the declaring type,
 * 1 every parameter type, any other value the return type.
 */
public final class QueryTask extends ArityFunction implements ResultCallable {
    public final DexKitBridge bridge;
    public final MethodInfo method;
    public final int index;

    public QueryTask(DexKitBridge dexKit, MethodInfo info, int index, int mode) {
        super(0);
        this.mode = mode;
        this.bridge = dexKit;
        this.method = info;
        this.index = index;
    }

    @Override
    public final Object call() {
        switch (this.mode) {
            case 0:
                // Every id pairs this.index with one type index from method.
                return this.bridge.s(new long[]{ Query.encodeId(this.index, this.method.declaringTypeIndex) }).b();
            case 1: {
                ArrayList indexes = this.method.paramTypeIndexes;
                ArrayList list = new ArrayList<>(CollectionUtils.collectionSizeOrDefault(indexes, 10));
                for (Number number : (ArrayList<Number>) indexes) {
                    list.add(Long.valueOf(Query.encodeId(this.index, number.intValue())));
                }
                // Unlike the other modes, this returns the whole query result, not a single item,
                // so callers must handle a different type per mode.
                return this.bridge.s(CollectionUtils2.toLongArray(list));
            }
            default:
                return this.bridge.s(new long[]{ Query.encodeId(this.index, this.method.returnTypeIndex) }).b();
        }
    }

    public final int mode;
}

package app.hook;

import java.util.ArrayList;

/** Stand-in for DexKit's method data: type indexes within one dex. */
public class MethodInfo {
    public int declaringTypeIndex;
    public ArrayList<Integer> paramTypeIndexes = new ArrayList<>();
    public int returnTypeIndex;
}

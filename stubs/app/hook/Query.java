package app.hook;

/** Stand-in for DexKit's id encoding. */
public final class Query {
    private Query() {
    }

    /** The dex index in the high 32 bits, the id in the low 32. */
    public static long encodeId(int dexId, int id) {
        return ((long) dexId << 32) | (id & 0xFFFFFFFFL);
    }
}

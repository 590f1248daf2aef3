package app.hook;

/** Resolves the host class a rule key names, through the host's class loader. */
public final class ResolverEngine {
    private ResolverEngine() {
    }

    /** Never null: a class the loader does not have gives a disabled descriptor without a class. */
    public static HookDescriptor resolve(String ruleKey, LoaderKey key) {
        try {
            return new HookDescriptor(true, key.loader.loadClass(ruleKey));
        } catch (ClassNotFoundException | LinkageError e) {
            return new HookDescriptor(false, null);
        }
    }
}

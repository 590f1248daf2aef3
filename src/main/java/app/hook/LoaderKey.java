package app.hook;

/** A host class loader together with the build value it is resolved under. */
public final class LoaderKey {
    public final int buildValue;
    public final ClassLoader loader;

    public LoaderKey(int buildValue, ClassLoader loader) {
        this.buildValue = buildValue;
        this.loader = loader;
    }
}

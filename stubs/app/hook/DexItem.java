package app.hook;

/** Stand-in for a class that DexKit found: its type descriptor. */
public class DexItem {
    public final String descriptor;

    public DexItem(String descriptor) {
        this.descriptor = descriptor;
    }
}

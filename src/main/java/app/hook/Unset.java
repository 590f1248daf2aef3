package app.hook;

/** Marks a slot whose value has not been computed. */
public final class Unset {
    public static final Unset INSTANCE = new Unset();

    private Unset() {
    }
}

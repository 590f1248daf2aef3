package app.hook;

/** The active licence session, or null; the store keeps licence material while one is set. */
public final class Session {
    public static volatile Object current;

    private Session() {
    }
}

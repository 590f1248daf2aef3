package app.hook;

/** Whether hiding is lifted for now; hooks then restore what they hid instead of hiding. */
public final class TemporaryUnhide {
    public static volatile boolean active;

    private TemporaryUnhide() {
    }

    public static boolean isActive() {
        return active;
    }
}

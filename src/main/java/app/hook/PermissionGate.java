package app.hook;

/** Whether hiding is lifted for now; hooks then restore what they hid instead of hiding. */
public final class PermissionGate {
    public static volatile boolean restricted;

    private PermissionGate() {
    }

    public static boolean isRestricted() {
        return restricted;
    }
}

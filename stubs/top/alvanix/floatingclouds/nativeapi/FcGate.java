package top.alvanix.floatingclouds.nativeapi;

/** Stand-in for the product's native integrity gate: never verified. */
public final class FcGate {
    private FcGate() {
    }

    public static boolean queryIntegrityVerified() {
        return false;
    }
}

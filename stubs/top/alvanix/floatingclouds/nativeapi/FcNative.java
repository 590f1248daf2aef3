package top.alvanix.floatingclouds.nativeapi;

/**
 * Stand-in for the product's native library. It is always loaded and always refuses: no licence
 * verifies, no comparison matches, integrity is never verified.
 */
public final class FcNative {
    public static final boolean ready = true;

    private FcNative() {
    }

    /** 3 is INVALID. */
    public static int nativeVerifyLicense(byte[] payload, byte[] key) {
        return 3;
    }

    public static boolean nativeConsumeCmp(long tag, byte[] data) {
        return false;
    }

    public static int nativeIsIntegrityVerified() {
        return 0;
    }
}

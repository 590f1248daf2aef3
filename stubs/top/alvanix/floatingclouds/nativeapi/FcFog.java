package top.alvanix.floatingclouds.nativeapi;

/** Stand-in for the product's native string-fog unlock: never unlocked. */
public final class FcFog {
    private FcFog() {
    }

    public static boolean fogIsUnlocked() {
        return false;
    }
}

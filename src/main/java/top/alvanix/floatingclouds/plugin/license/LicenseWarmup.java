/*
 * warmUp only reads LicenseHelper.INSTANCE, which triggers that class's static initialization.
 */
package top.alvanix.floatingclouds.plugin.license;

public final class LicenseWarmup {
    public final static void warmUp() {
        LicenseHelper helper = LicenseHelper.INSTANCE;
    }
}

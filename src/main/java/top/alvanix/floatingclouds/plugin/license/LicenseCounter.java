/*
 * Holds a single public static int count, which starts at zero.
 */
package top.alvanix.floatingclouds.plugin.license;

public final class LicenseCounter {
    public static int count;
}

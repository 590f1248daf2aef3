package top.alvanix.floatingclouds.plugin.license;

/** The text of a licence status on the activation page. */
public final class LicenseFormatter {
    /** The heading put before the status; its text is not in this code. */
    public static String label = "";

    private LicenseFormatter() {
    }

    public static CharSequence format(LicenseInfo.LicenseStatus status) {
        return label + status.name();
    }
}

package app.hook;

/** The host account the licence is bound to. */
public final class LicenseResolver {
    public static final LicenseResolver INSTANCE = new LicenseResolver();

    /** The host account id last seen in the host, or null while unknown. */
    public static volatile String boundAccount;

    private LicenseResolver() {
    }

    /** The current host account id, or null while unknown; the host's loader is not needed for it. */
    public static String resolveLicenseWithLoader(ClassLoader loader) {
        return boundAccount;
    }
}

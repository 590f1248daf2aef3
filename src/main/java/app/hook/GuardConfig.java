package app.hook;

/** The guard probe's (licence probe 12) holder; it keeps no state. */
public final class GuardConfig {
    public static final GuardConfig INSTANCE = new GuardConfig();

    private GuardConfig() {
    }
}

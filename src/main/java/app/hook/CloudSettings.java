package app.hook;

/** Whether the settings come from the cloud session rather than the local settings record. */
public final class CloudSettings {
    private CloudSettings() {
    }

    /** The "cloud_settings" flag of the settings record; false when unset. */
    public static boolean isEnabled() {
        return ConfigStore2.getBoolean("cloud_settings", false);
    }
}

package app.hook;

/**
 * A host registered with the store: as ConfigStore2.LegacyHook.host it supplies the legacy
 * preferences, as ConfigStore2.AuditHook.host it receives audited licence text through write.
 */
public class Host {
    public volatile Prefs prefs;

    public Host() {
    }

    public Host(Prefs prefs) {
        this.prefs = prefs;
    }

    /** Receives audited text; this base host ignores it. */
    public void write(long timeMillis, String text) {
    }
}

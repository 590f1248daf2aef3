package app.hook;

/** Loads the cloud-settings session from the settings record. */
public final class SessionLoader {
    public static volatile CacheRequest session;

    private SessionLoader() {
    }

    /** Sets session (and CloseableUtils.cachedSession) from "cloud_scope" and "cloud_key"; null unless both are set. */
    public static void load() {
        String scope = ConfigStore2.getString((byte) 5, "cloud_scope");
        String key = ConfigStore2.getString((byte) 5, "cloud_key");
        CacheRequest loaded = scope != null && key != null ? new CacheRequest(scope, key) : null;
        session = loaded;
        CloseableUtils.cachedSession = loaded;
    }
}

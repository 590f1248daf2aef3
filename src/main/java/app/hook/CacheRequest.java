package app.hook;

/** A cloud-settings session: the scope and key its settings are kept under. */
public final class CacheRequest {
    public final String scope;
    public final String key;

    public CacheRequest(String scope, String key) {
        this.scope = scope;
        this.key = key;
    }
}

package app.hook;

/** The adaptation rule set fetched for the host version; null until one is there. */
public final class RemoteConfigCache {
    public static final RemoteConfigCache INSTANCE = new RemoteConfigCache();

    public static volatile Object ruleSet;

    private RemoteConfigCache() {
    }

    public static Object getRuleSet() {
        return ruleSet;
    }
}

package app.hook;

/** Set-up shared by the plugin's hooks, run before a plugin installs them. */
public final class HookEnvironment {
    public static final HookEnvironment INSTANCE = new HookEnvironment();

    private HookEnvironment() {
    }

    /** Nothing in the hooks needs set-up beyond what the module entry does; kept as the hook point. */
    public void prepare() {
    }
}

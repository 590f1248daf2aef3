package app.hook;

/** A resolved hook target: whether it may be hooked, and the host class (null when not found). */
public final class HookDescriptor {
    public final boolean enabled;
    public final Class<?> hostClass;

    public HookDescriptor(boolean enabled, Class<?> hostClass) {
        this.enabled = enabled;
        this.hostClass = hostClass;
    }
}

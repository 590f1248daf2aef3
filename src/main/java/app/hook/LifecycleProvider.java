package app.hook;

/** Something with a lifecycle. */
public interface LifecycleProvider {
}

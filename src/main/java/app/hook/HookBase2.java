package app.hook;

/** Marks a read-only collection type. */
public interface HookBase2 {
}

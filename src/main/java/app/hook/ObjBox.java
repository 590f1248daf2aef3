package app.hook;

/** A mutable reference that a task fills in for its caller. */
public final class ObjBox<T> {
    public T value;
}

package app.hook;

/** A mutable int that a task fills in for its caller. */
public final class IntBox {
    public int value;
}

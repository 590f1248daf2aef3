package app.hook;

/** A mutable boolean that a task fills in for its caller. */
public final class BoolBox {
    public boolean value;
}

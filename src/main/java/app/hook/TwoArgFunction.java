package app.hook;

/** A function of two values. */
public interface TwoArgFunction {
    Object apply(Object a, Object b);
}

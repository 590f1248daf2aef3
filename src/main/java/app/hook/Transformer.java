package app.hook;

/** A function of one value. */
public interface Transformer {
    Object apply(Object value);
}

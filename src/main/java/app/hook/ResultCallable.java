package app.hook;

/** A function of no value. */
public interface ResultCallable {
    Object call();
}

package app.hook;

/** Receives a value. */
public interface ValueListener<T> {
    void accept(T value);
}

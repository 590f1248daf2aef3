package app.hook;

/** Receives a result. */
public interface Callback<T> {
    void accept(T value);
}

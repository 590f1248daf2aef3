package app.hook;

/** Marks a function type by its result type. */
public interface Marker4<R> {
}

package app.hook;

/** A picker item: first is the id, second the name shown. */
public final class TypedPair<A, B> {
    public final A first;
    public final B second;

    public TypedPair(A first, B second) {
        this.first = first;
        this.second = second;
    }
}

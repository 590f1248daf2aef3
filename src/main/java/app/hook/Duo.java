package app.hook;

/** Two values returned together. */
public final class Duo<A, B> {
    public final A first;
    public final B second;

    public Duo(A first, B second) {
        this.first = first;
        this.second = second;
    }
}

package app.hook;

/** Something held that is given back once; a second release does nothing. */
public interface Releasable {
    void release();
}

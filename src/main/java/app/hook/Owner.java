package app.hook;

/** Owner of a weakly held state map. */
public interface Owner {
}

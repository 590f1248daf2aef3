package app.hook;

/** Supplies a Boolean on demand; the store treats an unset source as false. */
public interface BoolSource {
    Object get();
}

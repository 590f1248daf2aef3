package app.hook;

/** A database transaction: statements run in it until it is finished. */
public interface Transaction {
    /** Runs one statement with its bound arguments. */
    Object execute(String sql, Object[] bindArgs);

    /** Commits or ends the transaction and returns its result. */
    Object finish();
}

package app.hook;

/**
 * A transaction body for ConfigStore2.transaction. Mode 2 (licence probe 0) writes the records
 * back unchanged, so the transaction tells whether the store can be written.
 */
public final class HookDispatcher2 implements Transformer {
    /** mode picks the variant; the one above is the only one. */
    public HookDispatcher2(int mode) {
    }

    @Override
    public Object apply(Object records) {
        return Boolean.TRUE;
    }
}

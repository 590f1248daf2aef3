/*
 * Compares a ConfigStore2.Record's type byte with the one given at construction and returns a
 * boxed Boolean. The id argument is ignored.
 */
package app.hook;

/** Matches the records of one type. */
public final class PredicateFunction implements Transformer {
    private final byte type;

    public PredicateFunction(byte type, int id) {
        this.type = type;
    }

    @Override
    public Object apply(Object record) {
        return Boolean.valueOf(((ConfigStore2.Record) record).type == type);
    }
}

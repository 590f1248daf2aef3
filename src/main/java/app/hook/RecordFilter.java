/*
 * Compares a ConfigStore2.Record's type byte with 10 and returns a boxed Boolean. The id argument
 * is ignored.
 */
package app.hook;

/** Matches the meta record (type 10). */
public final class RecordFilter implements Transformer {
    public RecordFilter(int id) {
    }

    @Override
    public Object apply(Object record) {
        return Boolean.valueOf(((ConfigStore2.Record) record).type == 10);
    }
}

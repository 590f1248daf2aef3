package app.hook;

/** A record in its normalised JSON form. */
public final class NormRecord {
    public final String json;

    public NormRecord(String json) {
        this.json = json;
    }
}

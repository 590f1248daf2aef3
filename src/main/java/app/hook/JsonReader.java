package app.hook;

/** The result of a font fetch: the status code and the fonts (a FontStyle2[] or null). */
public final class JsonReader {
    public final int position;
    public final Object buffer;

    public JsonReader(int position, Object buffer) {
        this.position = position;
        this.buffer = buffer;
    }
}

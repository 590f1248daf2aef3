package app.hook;

public final class Processors {
    /** The processor used when none is given. */
    public static final Processor DEFAULT = new Processor() {
    };

    private Processors() {
    }
}

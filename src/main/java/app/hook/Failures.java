package app.hook;

public final class Failures {
    private Failures() {
    }

    /** A failed result holding the error. */
    public static Object create(Throwable exception) {
        return new Outcome.Failure(exception);
    }
}

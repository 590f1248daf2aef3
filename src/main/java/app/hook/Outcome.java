package app.hook;

/** The result of a call that may have failed: the value itself, or a Failure holding the error. */
public final class Outcome {
    private Outcome() {
    }

    /** The error of a failed result, or null. */
    public static Throwable exceptionOrNull(Object result) {
        return result instanceof Failure ? ((Failure) result).exception : null;
    }

    public static final class Failure {
        public final Throwable exception;

        public Failure(Throwable exception) {
            this.exception = exception;
        }
    }
}

package app.hook;

/**
 * Null checks and null-safe equality. Every check throws NullPointerException with the given
 * name when the value is null.
 */
public final class Checks {
    private Checks() {
    }

    public static boolean areEqual(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    public static void checkNotNull(Object value) {
        checkNotNull(value, null);
    }

    public static void checkNotNull(Object value, String name) {
        if (value == null) throw new NullPointerException(name);
    }

    public static void checkParameter(Object value, String name) {
        checkNotNull(value, name);
    }

    public static void checkNotNullParameter(Object value, String name) {
        checkNotNull(value, name);
    }

    public static void checkParameterNotNull(Object value, String name) {
        checkNotNull(value, name);
    }

    public static void checkNotNullExpressionValue(Object value, String name) {
        checkNotNull(value, name);
    }

    public static void checkExpression(Object value, String name) {
        checkNotNull(value, name);
    }

    public static void checkNotNullValue(Object value, String name) {
        checkNotNull(value, name);
    }

    public static void checkValue(Object value, String name) {
        checkNotNull(value, name);
    }
}

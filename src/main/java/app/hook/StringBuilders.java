package app.hook;

/** Builds text from parts, each appended as by StringBuilder.append(Object). */
public final class StringBuilders {
    private StringBuilders() {
    }

    public static StringBuilder startBuilder(Object... parts) {
        return appendParts(new StringBuilder(), parts);
    }

    public static StringBuilder appendParts(StringBuilder builder, Object... parts) {
        for (Object part : parts) {
            builder.append(part);
        }
        return builder;
    }
}

/*
 * Looks up attributes in a context's theme. One method gives null when the theme leaves an
 * attribute unset; the other fails with an IllegalArgumentException naming the component and the
 * attribute.
 */
package app.hook;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;

/** Resolves theme attributes. */
public final class TypedValues {
    private TypedValues() {
    }

    /** The attribute's value in the context's theme, or null when the theme does not set it. */
    public static TypedValue resolve(Context context, int attr) {
        TypedValue value = new TypedValue();
        // With resolveRefs true, references are followed to the final value, and a false result
        // means the theme does not set the attribute.
        return context.getTheme().resolveAttribute(attr, value, true) ? value : null;
    }

    public static TypedValue resolveOrThrow(Context context, int attr, String component) {
        TypedValue value = resolve(context, attr);
        if (value != null) return value;
        String name;
        try {
            // The message uses the attribute's resource name where one exists.
            name = context.getResources().getResourceName(attr);
        } catch (Resources.NotFoundException e) {
            // An id with no resource name falls back to its number, so the error can still be
            // built.
            name = String.valueOf(attr);
        }
        throw new IllegalArgumentException(component + " requires a value for the " + name
                + " attribute to be set in your app theme.");
    }
}

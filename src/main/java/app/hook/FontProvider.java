package app.hook;

import android.content.Context;
import android.graphics.Typeface;
import android.provider.FontsContract;

/** Builds a typeface from fetched fonts. */
public final class FontProvider {
    public static final FontProvider INSTANCE = new FontProvider();

    private FontProvider() {
    }

    /** The typeface of the fonts, or null when none can be built. The timeout is not used: the fonts are already fetched. */
    public Typeface queryTypeface(Context context, FontsContract.FontInfo[] fonts, int timeout) {
        return FontsContract.buildTypeface(context, null, fonts);
    }
}

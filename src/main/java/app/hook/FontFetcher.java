package app.hook;

import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.FontsContract;

/** Asks a font provider for the fonts of a request. */
public final class FontFetcher {
    private FontFetcher() {
    }

    public static FontsContract.FontFamilyResult fetch(Context context, FontRequest request) throws PackageManager.NameNotFoundException {
        return FontsContract.fetchFonts(context, null, request.framework);
    }
}

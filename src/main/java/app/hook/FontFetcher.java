package app.hook;

import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.FontsContract;

/** Asks a font provider for the fonts of a request. */
public final class FontFetcher {
    private FontFetcher() {
    }

    public static JsonReader fetch(Context context, FontRequest request) throws PackageManager.NameNotFoundException {
        FontsContract.FontFamilyResult result = FontsContract.fetchFonts(context, null, request.framework);
        FontsContract.FontInfo[] infos = result.getFonts();
        FontStyle2[] fonts = null;
        if (infos != null) {
            fonts = new FontStyle2[infos.length];
            for (int i = 0; i < infos.length; i++) {
                fonts[i] = new FontStyle2(infos[i]);
            }
        }
        return new JsonReader(result.getStatusCode(), fonts);
    }
}

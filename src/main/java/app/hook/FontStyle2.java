package app.hook;

import android.provider.FontsContract;

/** One font of a fetch result with its result code. */
public final class FontStyle2 {
    public final FontsContract.FontInfo info;
    public final int code;

    public FontStyle2(FontsContract.FontInfo info) {
        this.info = info;
        this.code = info.getResultCode();
    }
}

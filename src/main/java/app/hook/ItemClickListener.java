/*
 * Runs a tap on the about page according to the id given at construction, reading payload in a
 * form that depends on that id; ids other than 0 and 3 do nothing.
 */
package app.hook;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

/** The about page's taps. 0: copy the entry's text to the clipboard; 3: open the promo link. */
public final class ItemClickListener implements View.OnClickListener {
    public final MaskDialog dialog;
    public final int id;
    public final Object payload;

    public ItemClickListener(MaskDialog dialog, int id, Object payload) {
        this.dialog = dialog;
        this.id = id;
        this.payload = payload;
    }

    @Override
    public void onClick(View view) {
        if (id == 0) {
            // For id 0 the payload must be a StringPair, or the cast throws ClassCastException;
            // first becomes the clip's label and second the copied text.
            CounterHolder.StringPair entry = (CounterHolder.StringPair) payload;
            ClipboardManager clipboard = (ClipboardManager) dialog.activity.getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setPrimaryClip(ClipData.newPlainText(entry.first, entry.second));
        } else if (id == 3) {
            dialog.activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse((String) payload)));
        }
    }
}

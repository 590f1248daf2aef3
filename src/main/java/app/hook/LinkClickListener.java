/*
 * Opens the tapped view's text as a link with an ACTION_VIEW intent from the dialog's activity;
 * other ids are ignored.
 */
package app.hook;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

/** Id 1: opens the address the tapped link view shows. */
public final class LinkClickListener implements View.OnClickListener {
    public final MaskDialog dialog;
    public final int id;

    public LinkClickListener(MaskDialog dialog, int id) {
        this.dialog = dialog;
        this.id = id;
    }

    @Override
    public void onClick(View view) {
        if (id == 1) {
            // The tapped view must be a TextView, or the cast throws.
            dialog.activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(((TextView) view).getText().toString())));
        }
    }
}

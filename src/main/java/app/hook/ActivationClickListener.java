package app.hook;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import top.alvanix.floatingclouds.util.strfog.StrFog;

/**
 * Handles taps on the activation button. The entered code is checked here first, and only a code
 * that passes is handed to a background worker.
 */
public final class ActivationClickListener implements View.OnClickListener {
    public final MaskDialog state;
    public final EditText codeInput;
    public final TextView messageView;
    public final TextView activateButton;
    public final TextView infoView;

    public ActivationClickListener(MaskDialog state, EditText codeInput, TextView messageView, TextView activateButton, TextView infoView) {
        this.state = state;
        this.codeInput = codeInput;
        this.messageView = messageView;
        this.activateButton = activateButton;
        this.infoView = infoView;
    }

    @Override
    public final void onClick(View view) {
        MaskDialog activationManager = this.state;
        EditText input = this.codeInput;
        TextView status = this.messageView;
        TextView button = this.activateButton;
        TextView info = this.infoView;

        // A request is already in flight, so the tap is ignored until loading is cleared.
        if (activationManager.loading) return;

        String code = StringUtils.trim(input.getText().toString()).toString();
        Checks.checkNotNullParameter(code, "code");

        String msg = null;
        // The code fails if it is empty, shorter than 16 characters, or contains any character
        // outside the allowed alphabet. A failure only shows a message and starts nothing.
        if (code.length() == 0) {
            msg = StrFog.get(2490);
        } else if (code.length() >= 16) {
            String alphabet = StrFog.get(532);
            for (int i = 0; i < code.length(); i++) {
                if (!StringUtils.contains(alphabet, code.charAt(i))) {
                    msg = StrFog.get(2470);
                    break;
                }
            }
        } else {
            msg = StrFog.get(2470);
        }

        if (msg != null) {
            status.setText(msg);
        } else {
            // Loading is set and the button disabled before the worker starts, so a fast second
            // tap cannot start a second worker.
            activationManager.loading = true;
            button.setEnabled(false);
            status.setText("\u6fc0\u6d3b\u4e2d");

            Thread worker = new Thread(new UiTask(activationManager, code, status, button, input, info));
            // Daemon, so a pending activation does not keep the process alive on its own.
            worker.setDaemon(true);
            worker.start();
        }
    }
}

package app.hook;

import android.widget.EditText;
import android.widget.TextView;

import top.alvanix.floatingclouds.plugin.license.LicenseChecker;
import top.alvanix.floatingclouds.plugin.license.LicenseFormatter;
import top.alvanix.floatingclouds.plugin.license.LicenseOutcome;
import top.alvanix.floatingclouds.plugin.license.LicenseStore;

/**
 * The activation worker ActivationClickListener starts: it sends the code (LicenseStore.activate)
 * and reads the licence status; then, on the UI thread, the message line shows the new status (the
 * input is cleared) or the refusal message, the licence line (MaskDialog.applyStatus) the status
 * read, and the request always ends: loading cleared, button enabled.
 */
public final class UiTask implements Runnable {
    public final MaskDialog dialog;
    public final String code;
    public final TextView status;
    public final TextView button;
    public final EditText input;
    public final TextView info;

    public UiTask(MaskDialog dialog, String code, TextView status, TextView button, EditText input, TextView info) {
        this.dialog = dialog;
        this.code = code;
        this.status = status;
        this.button = button;
        this.input = input;
        this.info = info;
    }

    @Override
    public void run() {
        LicenseOutcome outcome;
        LicenseChecker.LicenseResult result;
        try {
            outcome = LicenseStore.activate(dialog.activity.getApplicationContext(), code);
        } catch (Throwable t) {
            outcome = new LicenseOutcome.Failure(t.getClass().getSimpleName());
        }
        try {
            result = LicenseChecker.currentStatus();
        } catch (Throwable t) {
            result = null;
        }
        LicenseOutcome done = outcome;
        LicenseChecker.LicenseResult current = result;
        dialog.activity.runOnUiThread(() -> finish(done, current));
    }

    void finish(LicenseOutcome outcome, LicenseChecker.LicenseResult result) {
        try {
            if (outcome instanceof LicenseOutcome.Success && result != null) {
                status.setText(LicenseFormatter.format(result.status));
                input.setText("");
            } else if (outcome instanceof LicenseOutcome.Failure) {
                status.setText(((LicenseOutcome.Failure) outcome).message);
            }
            if (result != null) {
                MaskDialog.applyStatus(info, result);
            }
        } finally {
            dialog.loading = false;
            button.setEnabled(true);
        }
    }
}

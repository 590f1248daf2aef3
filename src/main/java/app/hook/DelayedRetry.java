package app.hook;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.io.InputStream;

import kotlin.text.Charsets;

import org.json.JSONObject;

/**
 * A delayed step posted on the UI thread. Kind 4: the plugin's next hide attempt. Kind 0: an
 * activity result for the settings dialog: a settings file picked for import.
 */
public final class DelayedRetry implements Runnable {
    public final ViewHidePlugin plugin;
    public final Activity activity;
    public final int attempt;
    public final int kind;
    public final Intent data;
    public final MaskDialog dialog;

    public DelayedRetry(ViewHidePlugin plugin, Activity activity, int attempt, int kind) {
        this.plugin = plugin;
        this.activity = activity;
        this.attempt = attempt;
        this.kind = kind;
        this.data = null;
        this.dialog = null;
    }

    /** The activity result (resultCode, data) for the dialog; resultCode is kept in attempt. */
    public DelayedRetry(int resultCode, Intent data, MaskDialog dialog) {
        this.plugin = null;
        this.activity = dialog.activity;
        this.attempt = resultCode;
        this.kind = 0;
        this.data = data;
        this.dialog = dialog;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0:
                importSettings();
                break;
            case 4:
                plugin.retryHide(activity, attempt + 1);
                break;
            default:
                break;
        }
    }

    /** Reads the picked file as settings JSON and keeps it; a cancelled pick or a file that is not JSON changes nothing. */
    private void importSettings() {
        Uri uri = attempt == Activity.RESULT_OK && data != null ? data.getData() : null;
        if (uri == null) {
            return;
        }
        try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
            String text = new String(in.readAllBytes(), Charsets.UTF_8);
            new JSONObject(text);
            MaskConfigManager.instance.save(AppSettings.AppSettingsParser.fromJson(text));
            dialog.refresh();
        } catch (Exception e) {
            LogBridge.warn("settings import failed", e);
        }
    }
}

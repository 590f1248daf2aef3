package app.hook;

import android.app.Activity;

/** A delayed step posted on the UI thread. Kind 4: the plugin's next hide attempt. */
public final class DelayedRetry implements Runnable {
    public final ViewHidePlugin plugin;
    public final Activity activity;
    public final int attempt;
    public final int kind;

    public DelayedRetry(ViewHidePlugin plugin, Activity activity, int attempt, int kind) {
        this.plugin = plugin;
        this.activity = activity;
        this.attempt = attempt;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 4:
                plugin.retryHide(activity, attempt + 1);
                break;
            default:
                break;
        }
    }
}

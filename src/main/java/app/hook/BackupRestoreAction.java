package app.hook;

import android.widget.Toast;

import kotlin.Unit;

/**
 * The backup row. With a newer backup it restores the store from it and shows the restored
 * settings; without one it says so.
 */
public final class BackupRestoreAction implements ResultCallable {
    public final boolean hasNewerCandidate;
    public final MaskDialog dialog;

    public BackupRestoreAction(boolean hasNewerCandidate, MaskDialog dialog) {
        this.hasNewerCandidate = hasNewerCandidate;
        this.dialog = dialog;
    }

    @Override
    public Object call() {
        if (hasNewerCandidate && ConfigStore2.recoverFromBackup(ConfigStore2.primaryFile(), false)) {
            ConfigStore2.loadAny();
            MaskConfigManager.instance.reload();
            dialog.refresh();
        } else {
            Toast.makeText(dialog.activity, dialog.noBackupLabel, Toast.LENGTH_SHORT).show();
        }
        return Unit.INSTANCE;
    }
}

package app.hook;

import android.content.Intent;

import kotlin.Unit;

/**
 * Id 2 (password page): removes the unhide password and turns its switch (passwordRequired) off. The
 * two-argument form (export page): shares the settings as JSON text.
 */
public final class PasswordDialogTask implements ResultCallable {
    public final int id;
    public final MaskDialog dialog;
    public final AppSettings settings;

    public PasswordDialogTask(MaskDialog dialog, AppSettings settings) {
        this(0, dialog, settings);
    }

    public PasswordDialogTask(int id, MaskDialog dialog, AppSettings settings) {
        this.id = id;
        this.dialog = dialog;
        this.settings = settings;
    }

    @Override
    public Object call() {
        if (id == 2) {
            PasswordStore.clear();
            settings.passwordRequired = false;
            MaskConfigManager.instance.save(settings);
            dialog.refresh();
        } else {
            Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                    .putExtra(Intent.EXTRA_TEXT, AppSettings.AppSettingsParser.toJson(settings));
            dialog.activity.startActivity(Intent.createChooser(send, null));
        }
        return Unit.INSTANCE;
    }
}

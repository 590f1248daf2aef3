package app.hook;

import android.app.AlertDialog;
import android.content.Intent;
import android.text.InputType;
import android.widget.EditText;

import kotlin.Unit;

/**
 * The settings pages' buttons. 4: apply the store's pending meta edits (record 10); 15: reset
 * every setting to its default, after a confirmation; 16: pick a settings file to import (the
 * result comes back through SettingsSectionBinder page 0); 17 and 18: change or set the unhide
 * password. Ids 0, 1, 2, 12 and 14 open host-side screens that this code does not have.
 */
public final class MaskClickListener implements ResultCallable {
    public final MaskDialog dialog;
    public final int id;

    public MaskClickListener(MaskDialog dialog, int id) {
        this.dialog = dialog;
        this.id = id;
    }

    @Override
    public Object call() {
        MaskDialog d = dialog;
        switch (id) {
            case 4:
                ConfigStore2.refreshMeta();
                d.refresh();
                break;
            case 15:
                new AlertDialog.Builder(d.activity).setMessage(d.resetLabel)
                        .setPositiveButton(android.R.string.ok, (di, which) -> {
                            MaskConfigManager.instance.save(AppSettings.AppSettingsParser.fromJson("{}"));
                            d.refresh();
                        })
                        .setNegativeButton(android.R.string.cancel, null).show();
                break;
            case 16:
                d.activity.startActivityForResult(new Intent(Intent.ACTION_OPEN_DOCUMENT)
                        .addCategory(Intent.CATEGORY_OPENABLE).setType("*/*"), 16);
                break;
            case 17:
            case 18:
                EditText input = new EditText(d.activity);
                input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                new AlertDialog.Builder(d.activity).setView(input)
                        .setPositiveButton(android.R.string.ok, (di, which) -> {
                            String password = input.getText().toString();
                            if (!password.isEmpty()) {
                                try {
                                    PasswordStore.save(password);
                                } catch (Exception e) {
                                    LogBridge.warn("password not saved", e);
                                }
                                d.refresh();
                            }
                        })
                        .setNegativeButton(android.R.string.cancel, null).show();
                break;
            default:
                break;
        }
        return Unit.INSTANCE;
    }
}

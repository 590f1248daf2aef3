package app.hook;

import kotlin.Unit;

/** A switch callback that reaches the settings through the dialog. Id 15: the custom avatar switch. */
public final class ActionHandler implements Transformer {
    public final int id;
    public final MaskDialog dialog;

    public ActionHandler(int id, MaskDialog dialog) {
        this.id = id;
        this.dialog = dialog;
    }

    @Override
    public Object apply(Object value) {
        if (id == 15) {
            AppSettings s = dialog.config;
            s.customAvatar = (Boolean) value;
            MaskConfigManager.instance.save(s);
        }
        return Unit.INSTANCE;
    }
}

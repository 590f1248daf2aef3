package app.hook;

import kotlin.Unit;

/**
 * The change callback of the chat-list and notification switches: sets the row's field and saves
 * the settings through MaskConfigManager.
 */
public final class ToggleHandler implements Transformer {
    public final int id;
    public final MaskDialog dialog;
    public final AppSettings settings;

    public ToggleHandler(int id, MaskDialog dialog, AppSettings settings) {
        this.id = id;
        this.dialog = dialog;
        this.settings = settings;
    }

    @Override
    public Object apply(Object value) {
        AppSettings s = settings;
        boolean on = (Boolean) value;
        switch (id) {
            case 0: s.nativeHideChat = on; break;
            case 1: s.touchEnabled = on; break;
            case 2: s.hideInChatList = on; break;
            case 3: s.sendBackWide = on; break;
            case 4: s.suppressNotifications = on; break;
            default: return Unit.INSTANCE;
        }
        MaskConfigManager.instance.save(s);
        return Unit.INSTANCE;
    }
}

package app.hook;

import kotlin.Unit;

/**
 * A settings row's change callback, like SettingsUpdater for the hiding-scope, Moments, menu,
 * command and maintenance rows: sets the row's field and saves the settings through
 * MaskConfigManager. Id 12 (the two-argument constructor) is the profile switch. An empty text
 * entry keeps the old value.
 */
public final class SettingsToggleListener implements Transformer {
    public final int id;
    public final MaskDialog dialog;
    public final AppSettings settings;

    public SettingsToggleListener(int id, MaskDialog dialog, AppSettings settings) {
        this.id = id;
        this.dialog = dialog;
        this.settings = settings;
    }

    public SettingsToggleListener(MaskDialog dialog, AppSettings settings) {
        this(12, dialog, settings);
    }

    @Override
    public Object apply(Object value) {
        AppSettings s = settings;
        switch (id) {
            case 0: s.longPress = (Boolean) value; break;
            case 1: s.enabled = (Boolean) value; break;
            case 2: s.touchPassThrough = (Boolean) value; break;
            case 3: s.edgeSwipe = (Boolean) value; break;
            case 4: s.misc2 = (Boolean) value; break;
            case 5: s.misc3 = (Boolean) value; break;
            case 6: s.misc4 = (Integer) value; break;
            case 7: s.area2 = (Boolean) value; break;
            case 8: s.actionNotifications = (Boolean) value; break;
            case 9: s.area3 = (Boolean) value; break;
            case 10: s.actionQuickSettings = (Boolean) value; break;
            case 11: s.actionScreenshot = (Boolean) value; break;
            case 12: s.actionSplitScreen = (Boolean) value; break;
            case 13: s.mapping1 = (Boolean) value; break;
            case 14: s.mapping2 = (Boolean) value; break;
            case 15: s.skipAnimation = (Boolean) value; break;
            case 16: s.actionBack = (Boolean) value; break;
            case 17: s.actionHome = (Boolean) value; break;
            case 18: s.intercept = (Boolean) value; break;
            case 19: s.dynamicEnabled = (Boolean) value; break;
            case 20: s.deletionAnimationDisabled = (Boolean) value; break;
            case 21: s.w5 = (Boolean) value; break;
            case 22: s.edges = (Boolean) value; break;
            case 23: s.launchHome = (Boolean) value; break;
            case 24: s.launchRecents = (Boolean) value; break;
            case 25: if (SettingsUpdater.text(value) == null) return Unit.INSTANCE; s.customPkg = SettingsUpdater.text(value); break;
            case 26: if (SettingsUpdater.text(value) == null) return Unit.INSTANCE; s.textAreaPkg = SettingsUpdater.text(value); break;
            case 27: if (SettingsUpdater.text(value) == null) return Unit.INSTANCE; s.fullScreenPkg = SettingsUpdater.text(value); break;
            case 28: s.area1 = (Boolean) value; break;
            case 29: s.misc1 = (Boolean) value; break;
            default: return Unit.INSTANCE;
        }
        MaskConfigManager.instance.save(s);
        return Unit.INSTANCE;
    }
}

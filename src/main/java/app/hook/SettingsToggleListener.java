/*
 * Maps a row id to one AppSettings field, stores the incoming value there and then saves the whole
 * settings object, so each change is written out as soon as it is made. Switch rows pass a
 * Boolean, the sensitivity row (6) passes an Integer, and the text rows (25 to 27) pass any object
 * whose string form is taken through SettingsUpdater.text. Ids without a case change nothing.
 */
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

    /**
     * Only ids 0 to 29 make apply change anything. settings is the object apply writes into and
     * saves, so every listener that shares it sees the others' changes.
     */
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
        // Each case writes one field. A value of the wrong type, such as an Integer reaching a
        // Boolean case, throws ClassCastException before anything is saved.
        switch (id) {
            case 0: s.longPress = (Boolean) value; break;
            case 1: s.hideInSearch = (Boolean) value; break;
            case 2: s.hideStorageChats = (Boolean) value; break;
            case 3: s.hideStorageCache = (Boolean) value; break;
            case 4: s.rehideOnScreenLock = (Boolean) value; break;
            case 5: s.rehideOnShake = (Boolean) value; break;
            case 6: s.shakeSensitivity = (Integer) value; break;
            case 7: s.rehideOnLeaveChat = (Boolean) value; break;
            case 8: s.hideInContacts = (Boolean) value; break;
            case 9: s.rehideOnLeaveApp = (Boolean) value; break;
            case 10: s.hideInTagPickers = (Boolean) value; break;
            case 11: s.blockChat = (Boolean) value; break;
            case 12: s.blockProfile = (Boolean) value; break;
            case 13: s.hideMomentsPosts = (Boolean) value; break;
            case 14: s.hideProfileMomentsEntry = (Boolean) value; break;
            case 15: s.hideRecentForwards = (Boolean) value; break;
            case 16: s.hideMomentsInteractions = (Boolean) value; break;
            case 17: s.actionHome = (Boolean) value; break;
            case 18: s.hideMomentsEntry = (Boolean) value; break;
            case 19: s.hideDiscoverEntries = (Boolean) value; break;
            case 20: s.hideOwnMoments = (Boolean) value; break;
            case 21: s.hideAlbumVisibilityIcon = (Boolean) value; break;
            case 22: s.ownMomentsLongPressPrompt = (Boolean) value; break;
            case 23: s.chatListLongPressAdd = (Boolean) value; break;
            case 24: s.contactsLongPressAdd = (Boolean) value; break;
            // text is called once to test and once to store, and both calls give the same string.
            // An empty entry returns early, so the old text stays and save is skipped.
            case 25: if (SettingsUpdater.text(value) == null) return Unit.INSTANCE; s.menuText = SettingsUpdater.text(value); break;
            case 26: if (SettingsUpdater.text(value) == null) return Unit.INSTANCE; s.openSettingsCommand = SettingsUpdater.text(value); break;
            case 27: if (SettingsUpdater.text(value) == null) return Unit.INSTANCE; s.unhideCommand = SettingsUpdater.text(value); break;
            case 28: s.masterSwitch = (Boolean) value; break;
            case 29: s.loggingEnabled = (Boolean) value; break;
            // An unknown id returns without calling save.
            default: return Unit.INSTANCE;
        }
        // Saves the full settings object, not just the changed field, after each accepted change.
        MaskConfigManager.instance.save(s);
        return Unit.INSTANCE;
    }
}

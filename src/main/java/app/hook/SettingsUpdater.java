/*
 * Maps a row id to one AppSettings field, converts the incoming value to that field's type, stores
 * it and saves the whole settings object. Switches pass a Boolean and seek bars pass an Integer,
 * and both are cast directly. Text rows go through text, and number-entry rows are parsed by
 * number. When either helper gives null, apply returns before touching the field or saving.
 */
package app.hook;

import kotlin.Unit;

/**
 * A settings row's change callback (switch, number or text entry, seek bar): sets the row's field
 * and saves the settings through MaskConfigManager. An empty entry, or a number entry that is not
 * a number, keeps the old value.
 */
public final class SettingsUpdater implements Transformer {
    public final int id;
    public final MaskDialog dialog;
    public final AppSettings settings;

    /**
     * Only ids 0 to 29 make apply change anything. settings is written into and saved, so
     * callbacks that share it see each other's changes.
     */
    public SettingsUpdater(int id, MaskDialog dialog, AppSettings settings) {
        this.id = id;
        this.dialog = dialog;
        this.settings = settings;
    }

    @Override
    public Object apply(Object value) {
        AppSettings s = settings;
        // A value of the wrong type in a cast case, such as a String reaching a Boolean case,
        // throws ClassCastException before anything is saved.
        switch (id) {
            case 0: s.exportImport = (Boolean) value; break;
            case 1: s.showToasts = (Boolean) value; break;
            case 2: s.toastOnAdd = (Boolean) value; break;
            case 3: s.w2 = (Boolean) value; break;
            // Each helper is called once to test and once to store. Both calls parse the same
            // value, so they agree.
            case 4: if (text(value) == null) return Unit.INSTANCE; s.unhideToastText = text(value); break;
            case 5: if (text(value) == null) return Unit.INSTANCE; s.addToastText = text(value); break;
            case 6: if (text(value) == null) return Unit.INSTANCE; s.removeToastText = text(value); break;
            case 7: if (text(value) == null) return Unit.INSTANCE; s.url4 = text(value); break;
            case 8: s.multiTapUnhide = (Boolean) value; break;
            // Number entries are parsed from text. For example, " 5 " stores 5, while "" or "5x"
            // returns early and keeps the old count.
            case 9: if (number(value) == null) return Unit.INSTANCE; s.multiTapCount = number(value); break;
            case 10: if (number(value) == null) return Unit.INSTANCE; s.multiTapIntervalMs = number(value); break;
            case 11: s.longPressUnhide = (Boolean) value; break;
            case 12: if (number(value) == null) return Unit.INSTANCE; s.longPressMs = number(value); break;
            case 13: s.wholeTopBarTrigger = (Boolean) value; break;
            case 14: s.passwordRequired = (Boolean) value; break;
            case 15: s.blankChat = (Boolean) value; break;
            case 16: if (number(value) == null) return Unit.INSTANCE; s.blankUnhideTapCount = number(value); break;
            case 17: if (number(value) == null) return Unit.INSTANCE; s.r2 = number(value); break;
            case 18: s.blankTapUnhide = (Boolean) value; break;
            case 19: s.hideLastMessage = (Boolean) value; break;
            case 20: s.hideUnreadDot = (Boolean) value; break;
            case 21: s.sendBack = (Boolean) value; break;
            case 22: s.vibrateOnMessage = (Boolean) value; break;
            case 23: s.remindAsTeamAccount = (Boolean) value; break;
            // Seek-bar rows (24, 27 and 29) pass an Integer and are cast without parsing.
            case 24: s.vibrationStrength = (Integer) value; break;
            case 25: s.doubleVibration = (Boolean) value; break;
            case 26: s.boldNavOnMessage = (Boolean) value; break;
            case 27: s.keepScreenOnTimeout = (Integer) value; break;
            case 28: s.searchRedDot = (Boolean) value; break;
            case 29: s.searchRedDotScale = (Integer) value; break;
            // An unknown id returns without calling save.
            default: return Unit.INSTANCE;
        }
        // Saves the full settings object after each accepted change.
        MaskConfigManager.instance.save(s);
        return Unit.INSTANCE;
    }

    /** The entered text, or null when it is empty. */
    static String text(Object value) {
        // String.valueOf turns a null value into the text "null", which is not empty and so is
        // kept.
        String text = String.valueOf(value);
        return text.isEmpty() ? null : text;
    }

    /** The entered number, or null when the entry is empty or not a number. */
    static Integer number(Object value) {
        try {
            // trim removes surrounding spaces first. Integer.valueOf accepts a leading sign, so
            // "-3" gives -3. Text outside the int range, such as "3000000000", throws
            // NumberFormatException and gives null.
            return Integer.valueOf(String.valueOf(value).trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }
}

package app.hook;

import org.json.JSONObject;

import top.alvanix.floatingclouds.util.strfog.StrFog;

/**
 * Mutable settings holder. AppSettingsParser maps it to and from one flat JSON object.
 */
public final class AppSettings {
    public boolean sendBack;
    public boolean chatListLongPressAdd;
    public boolean contactsLongPressAdd;
    public String menuText;
    public boolean longPress;
    public boolean sendBackWide;
    public boolean boldNavOnMessage;
    public int keepScreenOnTimeout;
    public boolean searchRedDot;
    public int searchRedDotScale;
    public boolean vibrateOnMessage;
    public int vibrationStrength;
    public boolean doubleVibration;
    public boolean remindAsTeamAccount;
    public boolean masterSwitch;
    public boolean rehideOnLeaveChat;
    public boolean rehideOnLeaveApp;
    public String openSettingsCommand;
    public String unhideCommand;
    public boolean showToasts;
    public String unhideToastText;
    public String addToastText;
    public String removeToastText;
    public String url4;
    public boolean toastOnAdd;
    public boolean w2;
    public boolean passwordRequired;
    public boolean exportImport;
    public boolean hideAlbumVisibilityIcon;
    public boolean blankChat;
    public int blankUnhideTapCount;
    public int r2;
    public boolean blankTapUnhide;
    public boolean hideLastMessage;

    public boolean hideUnreadDot;

    public boolean loggingEnabled;

    public boolean rehideOnScreenLock;
    public long sysTime;
    public boolean rehideOnShake;
    public int shakeSensitivity;
    public boolean customAvatar;

    public boolean hideInSearch;
    public boolean touchEnabled;
    public boolean hideStorageChats;
    public boolean hideStorageCache;
    public boolean hideMomentsPosts;
    public boolean hideProfileMomentsEntry;
    public boolean hideMomentsEntry;
    public boolean hideDiscoverEntries;
    public boolean hideRecentForwards;
    public boolean hideOwnMoments;
    public boolean ownMomentsLongPressPrompt;
    public boolean hideMomentsInteractions;
    public boolean actionHome;
    public boolean hideInChatList;
    public boolean hideInContacts;
    public boolean hideInTagPickers;
    public boolean nativeHideChat;
    public boolean suppressNotifications;
    public boolean blockChat;
    public boolean blockProfile;
    public boolean multiTapUnhide;
    public int multiTapCount;
    public int multiTapIntervalMs;
    public boolean longPressUnhide;
    public int longPressMs;
    public boolean wholeTopBarTrigger;

    public static final class AppSettingsParser {

        /**
         * Every key written here must match the key read in fromJson. If the two sides differ,
         * that setting silently resets to its default on the next load.
         */
        public static String toJson(AppSettings data) {
            try {
                Checks.checkNotNullParameter(data, "data");
                JSONObject json = new JSONObject();
                json.put(StrFog.get(1634), data.hideInSearch);
                json.put(StrFog.get(2359), data.touchEnabled);
                json.put(StrFog.get(1649), data.hideStorageChats);
                json.put(StrFog.get(1648), data.hideStorageCache);

                // The combined key is true only when both Moments fields are. fromJson uses it just as
                // the default for the two separate keys, so data holding only the combined key
                // still sets both.
                json.put(StrFog.get(1642), data.hideMomentsPosts && data.hideProfileMomentsEntry);

                json.put(StrFog.get(4784), data.hideMomentsPosts);
                json.put(StrFog.get(4782), data.hideProfileMomentsEntry);

                json.put(StrFog.get(1631), data.hideMomentsEntry);
                json.put(StrFog.get(1630), data.hideDiscoverEntries);
                json.put(StrFog.get(1640), data.hideRecentForwards);
                json.put(StrFog.get(1638), data.hideOwnMoments);
                json.put(StrFog.get(2224), data.ownMomentsLongPressPrompt);
                json.put(StrFog.get(1646), data.hideMomentsInteractions);
                json.put(StrFog.get(1644), data.actionHome);
                json.put(StrFog.get(1633), data.hideInChatList);
                json.put(StrFog.get(1627), data.hideInContacts);
                json.put(StrFog.get(1632), data.hideInTagPickers);
                json.put(StrFog.get(1629), data.nativeHideChat);
                json.put(StrFog.get(1637), data.suppressNotifications);
                json.put(StrFog.get(1215), data.blockChat);
                json.put(StrFog.get(1213), data.blockProfile);
                json.put(StrFog.get(1415), data.multiTapUnhide);
                json.put(StrFog.get(1848), data.multiTapCount);
                json.put(StrFog.get(1849), data.multiTapIntervalMs);
                json.put(StrFog.get(1414), data.longPressUnhide);
                json.put(StrFog.get(1794), data.longPressMs);
                json.put(StrFog.get(4604), data.wholeTopBarTrigger);
                json.put(StrFog.get(1219), data.sendBack);
                json.put(StrFog.get(1413), data.chatListLongPressAdd);
                json.put(StrFog.get(1412), data.contactsLongPressAdd);
                // JSONObject.put with a null value removes the key. A null string field is
                // therefore dropped, and fromJson gives that field its default instead of null.
                json.put(StrFog.get(1138), data.menuText);
                json.put(StrFog.get(1220), data.longPress);
                json.put(StrFog.get(1651), data.sendBackWide);
                json.put(StrFog.get(1224), data.boldNavOnMessage);
                json.put(StrFog.get(1225), data.keepScreenOnTimeout);
                json.put(StrFog.get(1398), data.searchRedDot);
                json.put(StrFog.get(1399), data.searchRedDotScale);
                json.put(StrFog.get(2354), data.vibrateOnMessage);
                json.put(StrFog.get(2353), data.vibrationStrength);
                json.put(StrFog.get(4854), data.doubleVibration);
                json.put(StrFog.get(1411), data.remindAsTeamAccount);
                json.put(StrFog.get(1813), data.masterSwitch);
                json.put(StrFog.get(2065), data.rehideOnLeaveChat);
                json.put(StrFog.get(2064), data.rehideOnLeaveApp);
                json.put(StrFog.get(1289), data.openSettingsCommand);
                json.put(StrFog.get(1290), data.unhideCommand);
                json.put(StrFog.get(1124), data.showToasts);
                json.put(StrFog.get(1657), data.unhideToastText);
                json.put(StrFog.get(1654), data.addToastText);
                json.put(StrFog.get(1656), data.removeToastText);
                json.put(StrFog.get(1655), data.url4);
                json.put(StrFog.get(4650), data.toastOnAdd);
                json.put(StrFog.get(4651), data.w2);
                json.put(StrFog.get(4648), data.passwordRequired);
                json.put(StrFog.get(4664), data.exportImport);
                json.put(StrFog.get(4658), data.hideAlbumVisibilityIcon);
                json.put(StrFog.get(4679), data.blankChat);
                json.put(StrFog.get(4680), data.blankUnhideTapCount);
                json.put(StrFog.get(4681), data.r2);
                json.put(StrFog.get(4682), data.blankTapUnhide);
                json.put(StrFog.get(4700), data.hideLastMessage);
                json.put(StrFog.get(4701), data.hideUnreadDot);
                json.put(StrFog.get(1790), data.loggingEnabled);
                json.put(StrFog.get(1787), data.rehideOnScreenLock);
                // Stored as a long, so the full value survives the round trip.
                json.put(StrFog.get(4613), data.sysTime);
                json.put(StrFog.get(4790), data.rehideOnShake);
                json.put(StrFog.get(4791), data.shakeSensitivity);
                json.put(StrFog.get(4855), data.customAvatar);
                String result = json.toString();
                Checks.checkNotNullExpressionValue(result, StrFog.get(2317));
                return result;
            } catch (Throwable thrown) {
                // A checked JSONException from put reaches the caller unwrapped and undeclared.
                throw sneakyThrow(thrown);
            }
        }

        /**
         * Never fails on malformed text. Unparseable input becomes an empty object, so every field
         * takes its default.
         */
        public static AppSettings fromJson(String raw) {
            Checks.checkNotNullParameter(raw, StrFog.get(1732));
            JSONObject root;
            try {
                root = new JSONObject(raw);
            } catch (Exception e) {
                root = new JSONObject();
            }
            // The combined key only seeds the defaults of the two Moments fields. Each field's own
            // key still wins when present.
            boolean coreDefault = true;
            if (root.has(StrFog.get(1642))) {
                coreDefault = root.optBoolean(StrFog.get(1642), true);
            }

            // The opt methods return the given default when a key is missing or its value cannot
            // be converted. The defaults below are what a fresh or unreadable store produces.
            boolean hideInSearch = root.optBoolean(StrFog.get(1634), true);
            boolean touchEnabled = root.optBoolean(StrFog.get(2359), false);
            boolean hideStorageChats = root.optBoolean(StrFog.get(1649), true);
            boolean hideStorageCache = root.optBoolean(StrFog.get(1648), true);
            boolean hideMomentsPosts = root.optBoolean(StrFog.get(4784), coreDefault);
            boolean hideProfileMomentsEntry = root.optBoolean(StrFog.get(4782), coreDefault);
            boolean hideMomentsEntry = root.optBoolean(StrFog.get(1631), false);
            boolean hideDiscoverEntries = root.optBoolean(StrFog.get(1630), false);
            boolean hideRecentForwards = root.optBoolean(StrFog.get(1640), true);
            boolean hideOwnMoments = root.optBoolean(StrFog.get(1638), false);
            boolean ownMomentsLongPressPrompt = root.optBoolean(StrFog.get(2224), false);
            boolean hideMomentsInteractions = root.optBoolean(StrFog.get(1646), true);
            boolean actionHome = root.optBoolean(StrFog.get(1644), true);
            boolean hideInChatList = root.optBoolean(StrFog.get(1633), true);
            boolean hideInContacts = root.optBoolean(StrFog.get(1627), true);
            boolean hideInTagPickers = root.optBoolean(StrFog.get(1632), true);
            boolean nativeHideChat = root.optBoolean(StrFog.get(1629), false);
            boolean suppressNotifications = root.optBoolean(StrFog.get(1637), true);
            boolean blockChat = root.optBoolean(StrFog.get(1215), true);
            boolean blockProfile = root.optBoolean(StrFog.get(1213), true);
            boolean multiTapUnhide = root.optBoolean(StrFog.get(1415), true);
            // optInt converts a stored double by truncation, so 500.7 reads as 500.
            int multiTapCount = root.optInt(StrFog.get(1848), 3);
            int multiTapIntervalMs = root.optInt(StrFog.get(1849), 500);
            boolean longPressUnhide = root.optBoolean(StrFog.get(1414), true);
            int longPressMs = root.optInt(StrFog.get(1794), 800);
            boolean wholeTopBarTrigger = root.optBoolean(StrFog.get(4604), false);
            boolean sendBack = root.optBoolean(StrFog.get(1219), false);
            boolean chatListLongPressAdd = root.optBoolean(StrFog.get(1413), true);
            boolean contactsLongPressAdd = root.optBoolean(StrFog.get(1412), true);
            // A non-string value comes back as its text form, for example 12 as "12".
            String menuText = root.optString(StrFog.get(1138), StrFog.get(2427));
            Checks.checkNotNullExpressionValue(menuText, StrFog.get(1939));
            boolean longPress = root.optBoolean(StrFog.get(1220), true);
            boolean sendBackWide = root.optBoolean(StrFog.get(1651), true);
            boolean boldNavOnMessage = root.optBoolean(StrFog.get(1224), false);
            int keepScreenOnTimeout = root.optInt(StrFog.get(1225), 50);
            boolean searchRedDot = root.optBoolean(StrFog.get(1398), false);
            int searchRedDotScale = root.optInt(StrFog.get(1399), 100);
            boolean vibrateOnMessage = root.optBoolean(StrFog.get(2354), false);
            int vibrationStrength = root.optInt(StrFog.get(2353), 60);
            boolean doubleVibration = root.optBoolean(StrFog.get(4854), false);
            boolean remindAsTeamAccount = root.optBoolean(StrFog.get(1411), false);
            boolean masterSwitch = root.optBoolean(StrFog.get(1813), true);
            boolean rehideOnLeaveChat = root.optBoolean(StrFog.get(2065), true);
            boolean rehideOnLeaveApp = root.optBoolean(StrFog.get(2064), true);
            String openSettingsCommand = root.optString(StrFog.get(1289), StrFog.get(429));
            Checks.checkNotNullExpressionValue(openSettingsCommand, StrFog.get(1939));
            String unhideCommand = root.optString(StrFog.get(1290), StrFog.get(430));
            Checks.checkNotNullExpressionValue(unhideCommand, StrFog.get(1939));
            boolean showToasts = root.optBoolean(StrFog.get(1124), true);
            // All four text fields share one default.
            String unhideToastText = root.optString(StrFog.get(1657), StrFog.get(2426));
            Checks.checkNotNullExpressionValue(unhideToastText, StrFog.get(1939));
            String addToastText = root.optString(StrFog.get(1654), StrFog.get(2426));
            Checks.checkNotNullExpressionValue(addToastText, StrFog.get(1939));
            String removeToastText = root.optString(StrFog.get(1656), StrFog.get(2426));
            Checks.checkNotNullExpressionValue(removeToastText, StrFog.get(1939));
            String url4 = root.optString(StrFog.get(1655), StrFog.get(2426));
            Checks.checkNotNullExpressionValue(url4, StrFog.get(1939));
            boolean toastOnAdd = root.optBoolean(StrFog.get(4650), true);
            boolean w2 = root.optBoolean(StrFog.get(4651), true);
            boolean passwordRequired = root.optBoolean(StrFog.get(4648), false);
            boolean exportImport = root.optBoolean(StrFog.get(4664), false);
            boolean hideAlbumVisibilityIcon = root.optBoolean(StrFog.get(4658), false);
            boolean blankChat = root.optBoolean(StrFog.get(4679), false);
            int blankUnhideTapCount = root.optInt(StrFog.get(4680), 6);
            int r2 = root.optInt(StrFog.get(4681), 150);
            boolean blankTapUnhide = root.optBoolean(StrFog.get(4682), true);
            boolean hideLastMessage = root.optBoolean(StrFog.get(4700), false);
            boolean hideUnreadDot = root.optBoolean(StrFog.get(4701), false);
            boolean loggingEnabled = root.optBoolean(StrFog.get(1790), true);
            boolean rehideOnScreenLock = root.optBoolean(StrFog.get(1787), true);
            // An absent key gives 0.
            long sysTime = root.optLong(StrFog.get(4613), 0L);
            boolean rehideOnShake = root.optBoolean(StrFog.get(4790), false);
            int shakeSensitivity = root.optInt(StrFog.get(4791), 50);
            boolean customAvatar = root.optBoolean(StrFog.get(4855), false);

            AppSettings parsed = new AppSettings();
            parsed.hideInSearch = hideInSearch;
            parsed.touchEnabled = touchEnabled;
            parsed.hideStorageChats = hideStorageChats;
            parsed.hideStorageCache = hideStorageCache;
            parsed.hideMomentsPosts = hideMomentsPosts;
            parsed.hideProfileMomentsEntry = hideProfileMomentsEntry;
            parsed.hideMomentsEntry = hideMomentsEntry;
            parsed.hideDiscoverEntries = hideDiscoverEntries;
            parsed.hideRecentForwards = hideRecentForwards;
            parsed.hideOwnMoments = hideOwnMoments;
            parsed.ownMomentsLongPressPrompt = ownMomentsLongPressPrompt;
            parsed.hideMomentsInteractions = hideMomentsInteractions;
            parsed.actionHome = actionHome;
            parsed.hideInChatList = hideInChatList;
            parsed.hideInContacts = hideInContacts;
            parsed.hideInTagPickers = hideInTagPickers;
            parsed.nativeHideChat = nativeHideChat;
            parsed.suppressNotifications = suppressNotifications;
            parsed.blockChat = blockChat;
            parsed.blockProfile = blockProfile;
            parsed.multiTapUnhide = multiTapUnhide;
            parsed.multiTapCount = multiTapCount;
            parsed.multiTapIntervalMs = multiTapIntervalMs;
            parsed.longPressUnhide = longPressUnhide;
            parsed.longPressMs = longPressMs;
            parsed.wholeTopBarTrigger = wholeTopBarTrigger;
            parsed.sendBack = sendBack;
            parsed.chatListLongPressAdd = chatListLongPressAdd;
            parsed.contactsLongPressAdd = contactsLongPressAdd;
            parsed.menuText = menuText;
            parsed.longPress = longPress;
            parsed.sendBackWide = sendBackWide;
            parsed.boldNavOnMessage = boldNavOnMessage;
            parsed.keepScreenOnTimeout = keepScreenOnTimeout;
            parsed.searchRedDot = searchRedDot;
            parsed.searchRedDotScale = searchRedDotScale;
            parsed.vibrateOnMessage = vibrateOnMessage;
            parsed.vibrationStrength = vibrationStrength;
            parsed.doubleVibration = doubleVibration;
            parsed.remindAsTeamAccount = remindAsTeamAccount;
            parsed.masterSwitch = masterSwitch;
            parsed.rehideOnLeaveChat = rehideOnLeaveChat;
            parsed.rehideOnLeaveApp = rehideOnLeaveApp;
            parsed.openSettingsCommand = openSettingsCommand;
            parsed.unhideCommand = unhideCommand;
            parsed.showToasts = showToasts;
            parsed.unhideToastText = unhideToastText;
            parsed.addToastText = addToastText;
            parsed.removeToastText = removeToastText;
            parsed.url4 = url4;
            parsed.toastOnAdd = toastOnAdd;
            parsed.w2 = w2;
            parsed.passwordRequired = passwordRequired;
            parsed.exportImport = exportImport;
            parsed.hideAlbumVisibilityIcon = hideAlbumVisibilityIcon;
            parsed.blankChat = blankChat;
            parsed.blankUnhideTapCount = blankUnhideTapCount;
            parsed.r2 = r2;
            parsed.blankTapUnhide = blankTapUnhide;
            parsed.hideLastMessage = hideLastMessage;
            parsed.hideUnreadDot = hideUnreadDot;
            parsed.loggingEnabled = loggingEnabled;
            parsed.rehideOnScreenLock = rehideOnScreenLock;
            parsed.sysTime = sysTime;
            parsed.rehideOnShake = rehideOnShake;
            parsed.shakeSensitivity = shakeSensitivity;
            parsed.customAvatar = customAvatar;
            return parsed;
        }

        // Rethrows a checked exception (such as JSONException) without declaring it.
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            // The cast is erased and unchecked, so the original throwable is thrown as it is. The
            // declared return type only lets callers write "throw sneakyThrow(...)".
            throw (T) thrown;
        }
    }
}

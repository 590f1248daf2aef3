package app.hook;

import org.json.JSONObject;

import top.alvanix.floatingclouds.util.strfog.StrFog;

/**
 * Mutable settings holder. AppSettingsParser maps it to and from one flat JSON object.
 */
public final class AppSettings {
    public boolean sendBack;
    public boolean launchHome;
    public boolean launchRecents;
    public String customPkg;
    public boolean longPress;
    public boolean sendBackWide;
    public boolean keepScreenOn;
    public int keepScreenOnTimeout;
    public boolean oneHand;
    public int oneHandDistance;
    public boolean touchFilter;
    public int lockTipRepeat;
    public boolean ignoreA11yPass;
    public boolean screenOutsideTransparency;
    public boolean area1;
    public boolean area2;
    public boolean area3;
    public String textAreaPkg;
    public String fullScreenPkg;
    public boolean virtual;
    public String url1;
    public String url2;
    public String url3;
    public String url4;
    public boolean w1;
    public boolean w2;
    public boolean w3;
    public boolean w4;
    public boolean w5;
    public boolean w6;
    public int r1;
    public int r2;
    public boolean r3;
    public boolean swipe3;

    public boolean swipe5;

    public boolean misc1;

    public boolean misc2;
    public long sysTime;
    public boolean misc3;
    public int misc4;
    public boolean misc5;

    public boolean enabled;
    public boolean touchEnabled;
    public boolean touchPassThrough;
    public boolean edgeSwipe;
    public boolean mapping1;
    public boolean mapping2;
    public boolean intercept;
    public boolean dynamicEnabled;
    public boolean skipAnimation;
    public boolean deletionAnimationDisabled;
    public boolean edges;
    public boolean actionBack;
    public boolean actionHome;
    public boolean actionRecents;
    public boolean actionNotifications;
    public boolean actionQuickSettings;
    public boolean actionPiP;
    public boolean actionLockScreen;
    public boolean actionScreenshot;
    public boolean actionSplitScreen;
    public boolean actionKeepScreenOn;
    public int edgeBackMode;
    public int edgeBackDistance;
    public boolean edgeBackPredictive;
    public int edgeRecentFling;
    public boolean builtinKeyMapping;

    public static final class AppSettingsParser {

        /**
         * Every key written here must match the key read in fromJson. If the two sides differ,
         * that setting silently resets to its default on the next load.
         */
        public static String toJson(AppSettings data) {
            try {
                Checks.checkNotNullParameter(data, "data");
                JSONObject json = new JSONObject();
                json.put(StrFog.get(1634), data.enabled);
                json.put(StrFog.get(2359), data.touchEnabled);
                json.put(StrFog.get(1649), data.touchPassThrough);
                json.put(StrFog.get(1648), data.edgeSwipe);

                // The combined key is true only when both mappings are. fromJson uses it just as
                // the default for the two separate keys, so data holding only the combined key
                // still sets both.
                json.put(StrFog.get(1642), data.mapping1 && data.mapping2);

                json.put(StrFog.get(4784), data.mapping1);
                json.put(StrFog.get(4782), data.mapping2);

                json.put(StrFog.get(1631), data.intercept);
                json.put(StrFog.get(1630), data.dynamicEnabled);
                json.put(StrFog.get(1640), data.skipAnimation);
                json.put(StrFog.get(1638), data.deletionAnimationDisabled);
                json.put(StrFog.get(2224), data.edges);
                json.put(StrFog.get(1646), data.actionBack);
                json.put(StrFog.get(1644), data.actionHome);
                json.put(StrFog.get(1633), data.actionRecents);
                json.put(StrFog.get(1627), data.actionNotifications);
                json.put(StrFog.get(1632), data.actionQuickSettings);
                json.put(StrFog.get(1629), data.actionPiP);
                json.put(StrFog.get(1637), data.actionLockScreen);
                json.put(StrFog.get(1215), data.actionScreenshot);
                json.put(StrFog.get(1213), data.actionSplitScreen);
                json.put(StrFog.get(1415), data.actionKeepScreenOn);
                json.put(StrFog.get(1848), data.edgeBackMode);
                json.put(StrFog.get(1849), data.edgeBackDistance);
                json.put(StrFog.get(1414), data.edgeBackPredictive);
                json.put(StrFog.get(1794), data.edgeRecentFling);
                json.put(StrFog.get(4604), data.builtinKeyMapping);
                json.put(StrFog.get(1219), data.sendBack);
                json.put(StrFog.get(1413), data.launchHome);
                json.put(StrFog.get(1412), data.launchRecents);
                // JSONObject.put with a null value removes the key. A null string field is
                // therefore dropped, and fromJson gives that field its default instead of null.
                json.put(StrFog.get(1138), data.customPkg);
                json.put(StrFog.get(1220), data.longPress);
                json.put(StrFog.get(1651), data.sendBackWide);
                json.put(StrFog.get(1224), data.keepScreenOn);
                json.put(StrFog.get(1225), data.keepScreenOnTimeout);
                json.put(StrFog.get(1398), data.oneHand);
                json.put(StrFog.get(1399), data.oneHandDistance);
                json.put(StrFog.get(2354), data.touchFilter);
                json.put(StrFog.get(2353), data.lockTipRepeat);
                json.put(StrFog.get(4854), data.ignoreA11yPass);
                json.put(StrFog.get(1411), data.screenOutsideTransparency);
                json.put(StrFog.get(1813), data.area1);
                json.put(StrFog.get(2065), data.area2);
                json.put(StrFog.get(2064), data.area3);
                json.put(StrFog.get(1289), data.textAreaPkg);
                json.put(StrFog.get(1290), data.fullScreenPkg);
                json.put(StrFog.get(1124), data.virtual);
                json.put(StrFog.get(1657), data.url1);
                json.put(StrFog.get(1654), data.url2);
                json.put(StrFog.get(1656), data.url3);
                json.put(StrFog.get(1655), data.url4);
                json.put(StrFog.get(4650), data.w1);
                json.put(StrFog.get(4651), data.w2);
                json.put(StrFog.get(4648), data.w3);
                json.put(StrFog.get(4664), data.w4);
                json.put(StrFog.get(4658), data.w5);
                json.put(StrFog.get(4679), data.w6);
                json.put(StrFog.get(4680), data.r1);
                json.put(StrFog.get(4681), data.r2);
                json.put(StrFog.get(4682), data.r3);
                json.put(StrFog.get(4700), data.swipe3);
                json.put(StrFog.get(4701), data.swipe5);
                json.put(StrFog.get(1790), data.misc1);
                json.put(StrFog.get(1787), data.misc2);
                // Stored as a long, so the full value survives the round trip.
                json.put(StrFog.get(4613), data.sysTime);
                json.put(StrFog.get(4790), data.misc3);
                json.put(StrFog.get(4791), data.misc4);
                json.put(StrFog.get(4855), data.misc5);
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
            // The combined key only seeds the defaults of the two mapping fields. Each field's own
            // key still wins when present.
            boolean coreDefault = true;
            if (root.has(StrFog.get(1642))) {
                coreDefault = root.optBoolean(StrFog.get(1642), true);
            }

            // The opt methods return the given default when a key is missing or its value cannot
            // be converted. The defaults below are what a fresh or unreadable store produces.
            boolean enabled = root.optBoolean(StrFog.get(1634), true);
            boolean touchEnabled = root.optBoolean(StrFog.get(2359), false);
            boolean touchPassThrough = root.optBoolean(StrFog.get(1649), true);
            boolean edgeSwipe = root.optBoolean(StrFog.get(1648), true);
            boolean mapping1 = root.optBoolean(StrFog.get(4784), coreDefault);
            boolean mapping2 = root.optBoolean(StrFog.get(4782), coreDefault);
            boolean intercept = root.optBoolean(StrFog.get(1631), false);
            boolean dynamicEnabled = root.optBoolean(StrFog.get(1630), false);
            boolean skipAnimation = root.optBoolean(StrFog.get(1640), true);
            boolean deletionAnimationDisabled = root.optBoolean(StrFog.get(1638), false);
            boolean edges = root.optBoolean(StrFog.get(2224), false);
            boolean actionBack = root.optBoolean(StrFog.get(1646), true);
            boolean actionHome = root.optBoolean(StrFog.get(1644), true);
            boolean actionRecents = root.optBoolean(StrFog.get(1633), true);
            boolean actionNotifications = root.optBoolean(StrFog.get(1627), true);
            boolean actionQuickSettings = root.optBoolean(StrFog.get(1632), true);
            boolean actionPiP = root.optBoolean(StrFog.get(1629), false);
            boolean actionLockScreen = root.optBoolean(StrFog.get(1637), true);
            boolean actionScreenshot = root.optBoolean(StrFog.get(1215), true);
            boolean actionSplitScreen = root.optBoolean(StrFog.get(1213), true);
            boolean actionKeepScreenOn = root.optBoolean(StrFog.get(1415), true);
            // optInt converts a stored double by truncation, so 500.7 reads as 500.
            int edgeBackMode = root.optInt(StrFog.get(1848), 3);
            int edgeBackDistance = root.optInt(StrFog.get(1849), 500);
            boolean edgeBackPredictive = root.optBoolean(StrFog.get(1414), true);
            int edgeRecentFling = root.optInt(StrFog.get(1794), 800);
            boolean builtinKeyMapping = root.optBoolean(StrFog.get(4604), false);
            boolean sendBack = root.optBoolean(StrFog.get(1219), false);
            boolean launchHome = root.optBoolean(StrFog.get(1413), true);
            boolean launchRecents = root.optBoolean(StrFog.get(1412), true);
            // A non-string value comes back as its text form, for example 12 as "12".
            String customPkg = root.optString(StrFog.get(1138), StrFog.get(2427));
            Checks.checkNotNullExpressionValue(customPkg, StrFog.get(1939));
            boolean longPress = root.optBoolean(StrFog.get(1220), true);
            boolean sendBackWide = root.optBoolean(StrFog.get(1651), true);
            boolean keepScreenOn = root.optBoolean(StrFog.get(1224), false);
            int keepScreenOnTimeout = root.optInt(StrFog.get(1225), 50);
            boolean oneHand = root.optBoolean(StrFog.get(1398), false);
            int oneHandDistance = root.optInt(StrFog.get(1399), 100);
            boolean touchFilter = root.optBoolean(StrFog.get(2354), false);
            int lockTipRepeat = root.optInt(StrFog.get(2353), 60);
            boolean ignoreA11yPass = root.optBoolean(StrFog.get(4854), false);
            boolean screenOutsideTransparency = root.optBoolean(StrFog.get(1411), false);
            boolean area1 = root.optBoolean(StrFog.get(1813), true);
            boolean area2 = root.optBoolean(StrFog.get(2065), true);
            boolean area3 = root.optBoolean(StrFog.get(2064), true);
            String textAreaPkg = root.optString(StrFog.get(1289), StrFog.get(429));
            Checks.checkNotNullExpressionValue(textAreaPkg, StrFog.get(1939));
            String fullScreenPkg = root.optString(StrFog.get(1290), StrFog.get(430));
            Checks.checkNotNullExpressionValue(fullScreenPkg, StrFog.get(1939));
            boolean virtual = root.optBoolean(StrFog.get(1124), true);
            // All four url fields share one default.
            String url1 = root.optString(StrFog.get(1657), StrFog.get(2426));
            Checks.checkNotNullExpressionValue(url1, StrFog.get(1939));
            String url2 = root.optString(StrFog.get(1654), StrFog.get(2426));
            Checks.checkNotNullExpressionValue(url2, StrFog.get(1939));
            String url3 = root.optString(StrFog.get(1656), StrFog.get(2426));
            Checks.checkNotNullExpressionValue(url3, StrFog.get(1939));
            String url4 = root.optString(StrFog.get(1655), StrFog.get(2426));
            Checks.checkNotNullExpressionValue(url4, StrFog.get(1939));
            boolean w1 = root.optBoolean(StrFog.get(4650), true);
            boolean w2 = root.optBoolean(StrFog.get(4651), true);
            boolean w3 = root.optBoolean(StrFog.get(4648), false);
            boolean w4 = root.optBoolean(StrFog.get(4664), false);
            boolean w5 = root.optBoolean(StrFog.get(4658), false);
            boolean w6 = root.optBoolean(StrFog.get(4679), false);
            int r1 = root.optInt(StrFog.get(4680), 6);
            int r2 = root.optInt(StrFog.get(4681), 150);
            boolean r3 = root.optBoolean(StrFog.get(4682), true);
            boolean swipe3 = root.optBoolean(StrFog.get(4700), false);
            boolean swipe5 = root.optBoolean(StrFog.get(4701), false);
            boolean misc1 = root.optBoolean(StrFog.get(1790), true);
            boolean misc2 = root.optBoolean(StrFog.get(1787), true);
            // An absent key gives 0.
            long sysTime = root.optLong(StrFog.get(4613), 0L);
            boolean misc3 = root.optBoolean(StrFog.get(4790), false);
            int misc4 = root.optInt(StrFog.get(4791), 50);
            boolean misc5 = root.optBoolean(StrFog.get(4855), false);

            AppSettings parsed = new AppSettings();
            parsed.enabled = enabled;
            parsed.touchEnabled = touchEnabled;
            parsed.touchPassThrough = touchPassThrough;
            parsed.edgeSwipe = edgeSwipe;
            parsed.mapping1 = mapping1;
            parsed.mapping2 = mapping2;
            parsed.intercept = intercept;
            parsed.dynamicEnabled = dynamicEnabled;
            parsed.skipAnimation = skipAnimation;
            parsed.deletionAnimationDisabled = deletionAnimationDisabled;
            parsed.edges = edges;
            parsed.actionBack = actionBack;
            parsed.actionHome = actionHome;
            parsed.actionRecents = actionRecents;
            parsed.actionNotifications = actionNotifications;
            parsed.actionQuickSettings = actionQuickSettings;
            parsed.actionPiP = actionPiP;
            parsed.actionLockScreen = actionLockScreen;
            parsed.actionScreenshot = actionScreenshot;
            parsed.actionSplitScreen = actionSplitScreen;
            parsed.actionKeepScreenOn = actionKeepScreenOn;
            parsed.edgeBackMode = edgeBackMode;
            parsed.edgeBackDistance = edgeBackDistance;
            parsed.edgeBackPredictive = edgeBackPredictive;
            parsed.edgeRecentFling = edgeRecentFling;
            parsed.builtinKeyMapping = builtinKeyMapping;
            parsed.sendBack = sendBack;
            parsed.launchHome = launchHome;
            parsed.launchRecents = launchRecents;
            parsed.customPkg = customPkg;
            parsed.longPress = longPress;
            parsed.sendBackWide = sendBackWide;
            parsed.keepScreenOn = keepScreenOn;
            parsed.keepScreenOnTimeout = keepScreenOnTimeout;
            parsed.oneHand = oneHand;
            parsed.oneHandDistance = oneHandDistance;
            parsed.touchFilter = touchFilter;
            parsed.lockTipRepeat = lockTipRepeat;
            parsed.ignoreA11yPass = ignoreA11yPass;
            parsed.screenOutsideTransparency = screenOutsideTransparency;
            parsed.area1 = area1;
            parsed.area2 = area2;
            parsed.area3 = area3;
            parsed.textAreaPkg = textAreaPkg;
            parsed.fullScreenPkg = fullScreenPkg;
            parsed.virtual = virtual;
            parsed.url1 = url1;
            parsed.url2 = url2;
            parsed.url3 = url3;
            parsed.url4 = url4;
            parsed.w1 = w1;
            parsed.w2 = w2;
            parsed.w3 = w3;
            parsed.w4 = w4;
            parsed.w5 = w5;
            parsed.w6 = w6;
            parsed.r1 = r1;
            parsed.r2 = r2;
            parsed.r3 = r3;
            parsed.swipe3 = swipe3;
            parsed.swipe5 = swipe5;
            parsed.misc1 = misc1;
            parsed.misc2 = misc2;
            parsed.sysTime = sysTime;
            parsed.misc3 = misc3;
            parsed.misc4 = misc4;
            parsed.misc5 = misc5;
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

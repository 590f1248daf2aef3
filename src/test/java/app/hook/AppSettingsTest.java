/*
 * Tests AppSettings' JSON parsing. Every public field set away from its default survives a
 * toJson/fromJson round trip. Unreadable text yields the defaults. One shared key can set two
 * fields while a field's own key overrides it.
 */
package app.hook;

import static app.hook.AppSettings.AppSettingsParser.fromJson;
import static app.hook.AppSettings.AppSettingsParser.toJson;
import static org.junit.Assert.*;

import java.lang.reflect.Field;

import org.junit.Test;

import top.alvanix.floatingclouds.util.strfog.StrFog;

public class AppSettingsTest {
    /** Every field, set away from its default, survives toJson/fromJson. */
    @Test
    public void roundTripKeepsEveryField() throws Exception {
        // The defaults come from parsing an empty object, so each field can be pushed away from
        // them.
        AppSettings defaults = fromJson("{}");
        AppSettings s = new AppSettings();
        int n = 0;
        // n gives every field a distinct value. Booleans are flipped, and ints are the default
        // plus n. Longs are 2^40 plus n, a value beyond int range, so truncation would show.
        for (Field f : AppSettings.class.getFields()) {
            n++;
            if (f.getType() == boolean.class) f.setBoolean(s, !f.getBoolean(defaults));
            else if (f.getType() == int.class) f.setInt(s, f.getInt(defaults) + n);
            else if (f.getType() == long.class) f.setLong(s, (1L << 40) + n);
            else f.set(s, "v" + n);
        }
        // Compared per field by name, so a failure names the field that was lost.
        AppSettings back = fromJson(toJson(s));
        for (Field f : AppSettings.class.getFields()) assertEquals(f.getName(), f.get(s), f.get(back));
    }

    /** Unreadable text gives the defaults. */
    @Test
    public void badTextGivesDefaults() {
        AppSettings d = fromJson("{not json");
        assertTrue(d.hideInSearch && d.hideMomentsPosts && d.hideProfileMomentsEntry && d.showToasts);
        assertFalse(d.touchEnabled || d.hideMomentsEntry || d.sendBack);
        assertEquals(3, d.multiTapCount);
        assertEquals(500, d.multiTapIntervalMs);
        assertEquals(0L, d.sysTime);
        assertEquals(StrFog.get(2427), d.menuText);
        assertEquals(StrFog.get(2426), d.url4);
    }

    /** The combined key seeds both mappings, an own key wins; a null string reads back as default. */
    @Test
    public void combinedMappingKeyAndNullString() {
        AppSettings a = fromJson("{\"" + StrFog.get(1642) + "\":false,\"" + StrFog.get(4784) + "\":true}");
        assertTrue(a.hideMomentsPosts);
        assertFalse(a.hideProfileMomentsEntry);
        // A null string must come back as the default after the round trip, not as null.
        a.menuText = null;
        assertEquals(StrFog.get(2427), fromJson(toJson(a)).menuText);
    }
}

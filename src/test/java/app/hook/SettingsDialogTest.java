/*
 * Exercises the settings dialog shown over a Robolectric activity. Each test can write store
 * records with Stores.write and then calls open(), which reloads MaskConfigManager and shows a
 * fresh MaskDialog. Records must therefore be written before open() to affect the rows. Rows are
 * addressed by 1-based page and child index into dialog.panels, and a row's input is its last
 * child. tearDown restores the static flags and shared sets that the tests change, because they
 * outlive a single test.
 */
package app.hook;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static top.alvanix.floatingclouds.plugin.license.Stores.json;
import static top.alvanix.floatingclouds.plugin.license.Stores.write;

import android.app.Activity;
import android.os.Looper;
import android.util.Pair;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import java.util.Arrays;
import java.util.Base64;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import top.alvanix.floatingclouds.plugin.license.Stores;
import top.alvanix.floatingclouds.util.strfog.StrFog;

/** The settings dialog opened over a host activity: pages and rows, the picker, activation. */
@RunWith(RobolectricTestRunner.class)
public class SettingsDialogTest {
    Activity activity;
    MaskDialog dialog;

    @Before
    public void setUp() {
        // Runs before the activity is built, so any records a test writes later land in a store
        // that no earlier test has touched.
        Stores.reset();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        // These are statics shared by every test in the run, so each is put back to its default
        // here; otherwise a flag set by one test would change the rows another test sees.
        SyncManager.disabled = false;
        TemporaryUnhide.active = false;
        MaskDialog.contacts.clear();
        SearchListHider.INSTANCE.hiddenIds.clear();
    }

    /** Opens the dialog on settings read afresh from the store. */
    void open() {
        // Reloading first makes the dialog read whatever the test just wrote with Stores.write,
        // rather than a config loaded earlier.
        MaskConfigManager.instance.reload();
        dialog = new MaskDialog(activity);
        dialog.show();
    }

    /**
     * One child count per page, in PAGES order; panels[i] holds the rows of page i + 1.
     */
    int[] counts() {
        int[] counts = new int[MaskDialog.PAGES.length];
        for (int i = 0; i < counts.length; i++) {
            counts[i] = dialog.panels[i].getChildCount();
        }
        return counts;
    }

    /**
     * Pages are 1-based here, so row(1, 0) is the first child of panels[0].
     */
    View row(int page, int index) {
        return dialog.panels[page - 1].getChildAt(index);
    }

    /** The row's input view (switch, entry or seek bar): the last child. */
    <T extends View> T input(int page, int index) {
        LinearLayout row = (LinearLayout) row(page, index);
        // The cast is unchecked, so a wrong type only fails as a ClassCastException where the
        // caller assigns the result.
        return (T) row.getChildAt(row.getChildCount() - 1);
    }

    /** The change was made on the dialog's settings and handed to MaskConfigManager.save. */
    void assertSaved() {
        // Passing proves a save handed the dialog's own object to the manager. The reload that
        // follows replaces the manager's config with a new object, so the next assertSaved can
        // pass only if another save happens.
        assertSame(dialog.config, MaskConfigManager.instance.getConfig());
        MaskConfigManager.instance.reload();
    }

    @Test
    public void pagesRenderAndRowsSave() {
        open();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Row counts with default settings, one per page, fourteen pages in all.
        assertArrayEquals(new int[]{6, 9, 21, 3, 6, 2, 1, 2, 6, 3, 7, 3, 3, 9}, counts());
        AppSettings s = dialog.config;
        // Breaks the identity between the manager's config and dialog.config, so the first
        // assertSaved shows that the switch click itself saved.
        MaskConfigManager.instance.reload();
        Switch sw = input(1, 0);
        assertTrue(sw.isChecked());
        sw.performClick();
        assertFalse(s.multiTapUnhide);
        assertSaved();
        EditText number = input(1, 1);
        assertEquals("3", number.getText().toString());
        // The value reaches s as soon as the text changes; no confirm step is involved.
        number.setText("7");
        assertEquals(7, s.multiTapCount);
        assertSaved();
        EditText text = input(10, 2);
        text.setText("menu");
        assertEquals("menu", s.menuText);
        assertSaved();
        // Page 14, row 8 is a ranged seek bar from 20 to 200; 150 lies inside that range and is
        // stored unchanged.
        SeekBar seek = input(14, 8);
        assertEquals(20, seek.getMin());
        assertEquals(200, seek.getMax());
        seek.setProgress(150);
        assertEquals(150, s.searchRedDotScale);
        assertSaved();
    }

    @Test
    public void entriesKeepOldValuesAndRowsFollowTheirConditions() {
        open();
        AppSettings s = dialog.config;
        EditText number = input(9, 1);
        // Empty, non-numeric and blank entries are each rejected, and blankUnhideTapCount keeps
        // its value of 6.
        for (String entry : new String[]{"", "x1", " "}) {
            number.setText(entry);
            assertEquals(6, s.blankUnhideTapCount);
        }
        EditText text = input(12, 1);
        // Clearing this entry leaves openSettingsCommand equal to StrFog.get(429) instead of the
        // empty text.
        text.setText("");
        assertEquals(StrFog.get(429), s.openSettingsCommand);
        // A seek bar row without its own range keeps SeekBar's default maximum of 100.
        SeekBar unranged = input(14, 3);
        assertEquals(100, unranged.getMax());
        // This switch is shown checked but disabled, so the user cannot turn it off.
        Switch fixed = input(12, 0);
        assertTrue(fixed.isChecked() && !fixed.isEnabled());
        // Page 3's profile switch is on only while hiding is not lifted.
        assertTrue(((Switch) input(3, 4)).isChecked());
        TemporaryUnhide.active = true;
        // refresh re-evaluates the row states from current conditions without rebuilding the
        // dialog.
        dialog.refresh();
        assertFalse(((Switch) input(3, 4)).isChecked());
        // A promo link, pending meta edits (record 10), sync disabled and a password add their rows.
        write(5, json("promo_link", "https://example.org/p", PasswordStore.KEY, "a:b"), 10, json("1", "{}"));
        // The dialog is opened again because rows added by store records appear only when the
        // dialog is built.
        SyncManager.disabled = true;
        open();
        // Against the default counts, page 4 gains one row (the promo link, at index 2), page 5
        // gains three and page 6 gains one.
        assertArrayEquals(new int[]{6, 9, 21, 4, 9, 3, 1, 2, 6, 3, 7, 3, 3, 9}, counts());
        assertEquals("https://example.org/p", ((TextView) row(4, 2)).getText().toString());
    }

    @Test
    public void pickerFiltersSelectsAndClears() {
        // Contacts is a static list that the dialog reads when it opens, so entries are added
        // before open() and cleared in tearDown.
        MaskDialog.contacts.addAll(Arrays.asList(new Pair<>("a1", "Ann"), new Pair<>("b2", "Bob"),
                new Pair<>("c3", "Carl")));
        open();
        // The picker is the first child of the panels' parent; its children 0 to 6 are the filter,
        // the show-all, show-user, select-all and clear buttons, the count label and the list.
        LinearLayout picker = (LinearLayout) ((LinearLayout) dialog.panels[0].getParent()).getChildAt(0);
        EditText filter = (EditText) picker.getChildAt(0);
        View showAll = picker.getChildAt(1), showUser = picker.getChildAt(2), selectAll = picker.getChildAt(3),
                clear = picker.getChildAt(4);
        TextView label = (TextView) picker.getChildAt(5);
        LinearLayout list = (LinearLayout) picker.getChildAt(6);
        // Until a show button is pressed the list is empty, so select-all picks nothing and the
        // label reads 0.
        selectAll.performClick();
        assertEquals(0, list.getChildCount());
        assertEquals("0", label.getText().toString());
        showAll.performClick();
        assertEquals(0, dialog.selectState);
        // The filter is trimmed and matched without regard to case: " A " matches Ann and Carl but
        // not Bob.
        filter.setText(" A ");
        assertEquals("Ann Carl", names(list));
        // Select-all picks only the rows the filter leaves visible, in list order.
        selectAll.performClick();
        assertEquals(Arrays.asList("a1", "c3"), Arrays.asList(dialog.selectedIds.toArray()));
        assertTrue(((CheckBox) list.getChildAt(1)).isChecked());
        assertEquals("2", label.getText().toString());
        // The choice is what the search lists hide: the chosen ids and names.
        assertTrue(SearchListHider.INSTANCE.shouldHide("c3") && SearchListHider.INSTANCE.hasBlockedWord("with Ann"));
        // Clear empties the selection and also drops the names from the search lists' blocked
        // words.
        clear.performClick();
        assertTrue(dialog.selectedIds.isEmpty());
        assertFalse(SearchListHider.INSTANCE.hasBlockedWord("with Ann"));
        assertFalse(((CheckBox) list.getChildAt(0)).isChecked());
        // With the filter cleared all three rows show again, and checking Bob's and Carl's boxes
        // selects them directly.
        filter.setText("");
        ((CheckBox) list.getChildAt(1)).setChecked(true);
        ((CheckBox) list.getChildAt(2)).setChecked(true);
        // State 1 lists only the selected contacts, so select-all here keeps exactly Bob and Carl.
        showUser.performClick();
        assertEquals(1, dialog.selectState);
        selectAll.performClick();
        assertEquals("Bob Carl", names(list));
        assertEquals("[b2, c3]", dialog.selectedIds.toString());
        showAll.performClick();
        assertEquals(0, dialog.selectState);
        // Pressing the active show button again switches it off: showAll twice, then showUser
        // twice, ends in state -1 with an empty list.
        showAll.performClick();
        showUser.performClick();
        showUser.performClick();
        assertEquals(-1, dialog.selectState);
        assertEquals(0, list.getChildCount());
    }

    /**
     * Joins the checkbox labels with single spaces, for example "Ann Carl".
     */
    static String names(LinearLayout list) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            sb.append(i > 0 ? " " : "").append(((CheckBox) list.getChildAt(i)).getText());
        }
        return sb.toString();
    }

    @Test
    public void activationChecksTheCodeAndEndsRefused() throws Exception {
        Base64.Encoder b64 = Base64.getEncoder();
        // Record 2 holds a license whose payload and one-byte signature fail verification. Record
        // 5 holds settings, including a license_url on a local port, so the activation request
        // fails without reaching an outside service.
        write(2, json("payload", b64.encodeToString(json("signature", "s1", "expiresAt", 5).getBytes()),
                        "sig", b64.encodeToString(new byte[]{1})),
                5, json(StrFog.get(1739), "code", StrFog.get(1737), "af" + "0".repeat(62), "license_url", "https://127.0.0.1:9/activate"));
        open();
        LinearLayout card = (LinearLayout) row(7, 0);
        TextView status = (TextView) card.getChildAt(0);
        TextView flag = (TextView) card.getChildAt(2);
        EditText code = (EditText) card.getChildAt(3);
        TextView button = (TextView) ((LinearLayout) card.getChildAt(4)).getChildAt(0);
        // The stored license fails verification, so the status starts as INVALID.
        assertEquals("INVALID", status.getText().toString());
        String alphabet = StrFog.get(532);
        // Each pair is an entered code and the status it must produce. These codes are refused
        // before any request starts, so loading stays false and the button stays enabled.
        String[][] refused = {{"", StrFog.get(2490)}, {alphabet, StrFog.get(2470)},
                {alphabet + alphabet.substring(1) + "x", StrFog.get(2470)}};
        for (String[] c : refused) {
            code.setText(c[0]);
            button.performClick();
            assertEquals(c[1], status.getText().toString());
            assertFalse(dialog.loading);
            assertTrue(button.isEnabled());
        }
        // Two copies of the alphabet, with spaces around them, pass the local checks, so a request
        // starts: loading is set, the button is disabled and the status shows the in-progress
        // text.
        code.setText(" " + alphabet + alphabet + " ");
        button.performClick();
        assertTrue(dialog.loading);
        assertFalse(button.isEnabled());
        assertEquals("\u6fc0\u6d3b\u4e2d", status.getText().toString());
        // The request finishes off the main thread. The loop idles the main looper every 20 ms for
        // at most 20 s so that the posted result can run.
        for (long end = System.currentTimeMillis() + 20000; dialog.loading && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(dialog.loading);
        assertTrue(button.isEnabled());
        // After the failed request, loading is cleared, the button is enabled again and the status
        // names the network failure.
        assertEquals("network: ProtocolException", status.getText().toString());
        assertTrue(flag.getText().toString().startsWith("INVALID"));
        // The entered code is kept exactly as typed, surrounding spaces included.
        assertEquals(" " + alphabet + alphabet + " ", code.getText().toString());
    }
}

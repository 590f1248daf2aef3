/*
 * Tests the SearchListHider hooks on list adapters, driven through an XposedFramework that runs
 * installed hooks around invoked methods. setUp registers the names of Rows and Binder as adapter
 * classes, Contact as a content item class and Header as a header class. It also marks ids f2 and
 * e5 hidden, and e5 is additionally a MaskDialog contact named Eve. The tests check that hidden
 * items' views become GONE with zero size and that other items' views get their size back.
 * tearDown clears the sets and contacts and saves default settings, because all of them are shared
 * statics.
 */
package app.hook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import common.HookSession;
import io.github.libxposed.api.XposedFramework;

@RunWith(RobolectricTestRunner.class)
public class ViewHideHookTest {
    /**
     * An item with an id and a name; setUp registers its class name as a content item class.
     */
    public static class Contact {
        final String id;
        final String name;

        Contact(String id, String name) {
            this.id = id;
            this.name = name;
        }
    }

    public static class Header {
    }

    public static class Rows {
        final List<Object> items;

        Rows(Object... items) {
            this.items = Arrays.asList(items);
        }

        public Object getItem(int i) {
            return items.get(i);
        }

        /**
         * Reuses the convert view when one is given, otherwise builds a TextView, so a test can
         * pass in its own view and inspect it afterwards.
         */
        public View getView(int i, View convert, ViewGroup parent) {
            return convert != null ? convert : new TextView(parent.getContext());
        }
    }

    public static class Holder {
        /**
         * The bind test sees this view's visibility and size change, so the hook reaches the row
         * view through this field.
         */
        final View fog01722;

        Holder(View v) {
            this.fog01722 = v;
        }
    }

    public static class Binder {
        /**
         * Items are indexed by the bind position.
         */
        final ArrayList<Object> data = new ArrayList<>();

        public void onBindViewHolder(Holder h, int i) {
        }
    }

    final XposedFramework framework = new XposedFramework();
    final FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
    Method getView;
    Method bind;

    @Before
    public void setUp() throws Exception {
        SearchListHider h = SearchListHider.INSTANCE;
        h.adapterClasses.addAll(Arrays.asList(Rows.class.getName(), Binder.class.getName()));
        h.contentItemClasses.add(Contact.class.getName());
        h.headerItemClasses.add(Header.class.getName());
        // Eve (e5) is both a contact and hidden, which is why a contact named Eve with a different
        // id is hidden below as well.
        MaskDialog.contacts.add(new Pair<>("e5", "Eve"));
        h.hiddenIds.addAll(Arrays.asList("f2", "e5"));
        getView = Rows.class.getMethod("getView", int.class, View.class, ViewGroup.class);
        bind = Binder.class.getMethod("onBindViewHolder", Holder.class, int.class);
    }

    @After
    public void tearDown() {
        SearchListHider h = SearchListHider.INSTANCE;
        // Clearing these shared sets keeps class names and ids from leaking into later tests.
        for (Set<String> s : Arrays.asList(h.adapterClasses, h.contentItemClasses, h.headerItemClasses, h.hiddenIds)) s.clear();
        MaskDialog.contacts.clear();
        TemporaryUnhide.active = false;
        // Saving default settings undoes the masterSwitch and hideInSearch changes the tests make.
        MaskConfigManager.instance.save(AppSettings.AppSettingsParser.fromJson("{}"));
    }

    View row(Rows rows, int i, View convert) {
        // Invoking through the framework lets any hooks installed on getView run around the call.
        return (View) framework.invoke(getView, rows, i, convert, parent);
    }

    @Test
    public void loadedModuleHidesHiddenContactsRow() {
        // Loading the package through ModuleEntry installs the hooks without calling install
        // directly.
        framework.loadPackage(new ModuleEntry(framework), "host", getClass().getClassLoader(), RuntimeEnvironment.getApplication());
        Rows rows = new Rows(new Contact("f1", "Ann"), new Contact("f2", "Bob"));
        assertEquals(View.VISIBLE, row(rows, 0, null).getVisibility());
        // Bob's id f2 is hidden, so his row is GONE, while Ann's row stays visible.
        assertEquals(View.GONE, row(rows, 1, null).getVisibility());
    }

    @Test
    public void listRowsHideByIdWordOrAllFollowingAndRestoreOtherwise() {
        SearchListHider.INSTANCE.install(new HookSession(framework, getClass().getClassLoader()));
        Rows rows = new Rows(new Header(), new Contact("f9", "Eve"), new Contact("f2", "Bob"),
                new Header(), new Contact("f2", "Bob"), new Header());
        // Expected visibility by position: Eve is hidden by name and Bob by id, and of the headers
        // only the first and the last stay visible.
        int[] expected = {View.VISIBLE, View.GONE, View.GONE, View.GONE, View.GONE, View.VISIBLE};
        for (int i = 0; i < expected.length; i++) {
            View v = new TextView(parent.getContext());
            v.setLayoutParams(new ViewGroup.LayoutParams(10, 20));
            // Each round first renders position 2, a hidden row, into the same view. The check
            // then shows that a reused GONE view is made visible again when its item is not
            // hidden.
            row(rows, 2, v);
            assertEquals("row " + i, expected[i], row(rows, i, v).getVisibility());
            // Hidden rows get height 0, and shown rows get their original 20 back.
            assertEquals(expected[i] == View.GONE ? 0 : 20, v.getLayoutParams().height);
        }
        View hidden = row(rows, 2, null);
        // While hiding is temporarily lifted, the same view is shown again for the hidden row.
        TemporaryUnhide.active = true;
        assertEquals(View.VISIBLE, row(rows, 2, hidden).getVisibility());
        TemporaryUnhide.active = false;
        AppSettings s = AppSettings.AppSettingsParser.fromJson("{}");
        s.masterSwitch = false;
        // With masterSwitch off, position 2 is rendered visible.
        MaskConfigManager.instance.save(s);
        assertEquals(View.VISIBLE, row(rows, 2, row(rows, 2, null)).getVisibility());
    }

    @Test
    public void boundHolderViewZeroedForHiddenItemAndRestoredOtherwise() {
        SearchListHider.INSTANCE.install(new HookSession(framework, getClass().getClassLoader()));
        Binder b = new Binder();
        b.data.addAll(Arrays.asList(new Contact("f1", "Ann"), new Contact("f2", "Bob")));
        View v = new TextView(parent.getContext());
        v.setLayoutParams(new ViewGroup.LayoutParams(10, 20));
        // The hook returns null, matching the void method. Bob at position 1 is hidden, so the
        // view's width drops to 0 along with its visibility.
        assertNull(framework.invoke(bind, b, new Holder(v), 1));
        assertEquals(View.GONE, v.getVisibility());
        assertEquals(0, v.getLayoutParams().width);
        // Binding Ann into the same view restores width 10 and height 20.
        framework.invoke(bind, b, new Holder(v), 0);
        assertEquals(View.VISIBLE, v.getVisibility());
        assertEquals(10, v.getLayoutParams().width);
        assertEquals(20, v.getLayoutParams().height);
        AppSettings s = AppSettings.AppSettingsParser.fromJson("{}");
        // With hideInSearch off, binding Bob leaves the view visible.
        s.hideInSearch = false;
        MaskConfigManager.instance.save(s);
        framework.invoke(bind, b, new Holder(v), 1);
        assertEquals(View.VISIBLE, v.getVisibility());
    }
}

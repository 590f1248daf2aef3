package example;

import android.app.Activity;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.hook.MaskConfigManager;
import app.hook.MaskDialog;
import app.hook.ModuleEntry;
import app.hook.SearchListHider;
import io.github.libxposed.api.XposedFramework;
import top.alvanix.floatingclouds.util.strfog.StrFog;

/**
 * The host's part, and no more: a host screen with the target text in a container, a search list
 * adapter and a RecyclerView-style adapter. It loads the module through the framework stand-in and
 * calls the hooked methods as the host would, printing what happened.
 * Run: mvn -B -q test -Dtest=HostExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {

    /** The host screen. Its name in the host is the one the plugin's rule key gives. */
    public static class HostActivity extends Activity {
        LinearLayout banner;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            LinearLayout root = new LinearLayout(this);
            root.setOrientation(LinearLayout.VERTICAL);
            banner = new LinearLayout(this);
            TextView text = new TextView(this);
            text.setText(StrFog.get(2484));
            banner.addView(text);
            root.addView(banner);
            root.addView(new TextView(this));
            setContentView(root);
        }
    }

    /** A search result row's data. */
    public static class Contact {
        public final String id;
        public final String name;

        public Contact(String id, String name) {
            this.id = id;
            this.name = name;
        }

        @Override
        public String toString() {
            return "Contact(" + id + ", " + name + ")";
        }
    }

    /** A section title over result rows. */
    public static class Header {
        public final String title;

        public Header(String title) {
            this.title = title;
        }

        @Override
        public String toString() {
            return "Header(" + title + ")";
        }
    }

    /** The host's search list adapter. */
    public static class SearchAdapter extends BaseAdapter {
        final List<Object> items;

        public SearchAdapter(List<Object> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(parent.getContext());
            row.setText(String.valueOf(items.get(position)));
            return row;
        }
    }

    /** The host's view holder; its view field has the host's (hidden) name the plugin looks for. */
    public static class Holder {
        public final View fog01722;

        public Holder(View view) {
            this.fog01722 = view;
        }
    }

    /** The host's RecyclerView-style adapter. */
    public static class ResultAdapter {
        public final ArrayList<Object> data;

        public ResultAdapter(List<Object> data) {
            this.data = new ArrayList<>(data);
        }

        public void onBindViewHolder(Holder holder, int position) {
            ((TextView) holder.fog01722).setText(String.valueOf(data.get(position)));
        }
    }

    @Test
    public void run() throws Exception {
        // The host's class loader: it knows the host screen under the name the plugin's rule gives.
        ClassLoader hostLoader = new ClassLoader(HostExample.class.getClassLoader()) {
            @Override
            protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
                return name.equals(StrFog.get(712)) ? HostActivity.class : super.loadClass(name, resolve);
            }
        };
        // What the plugin knows of the host's lists (from the adaptation rules), and the host's contacts.
        SearchListHider hider = SearchListHider.INSTANCE;
        hider.adapterClasses.addAll(Arrays.asList(SearchAdapter.class.getName(), ResultAdapter.class.getName()));
        hider.contentItemClasses.add(Contact.class.getName());
        hider.headerItemClasses.add(Header.class.getName());
        MaskDialog.contacts.addAll(Arrays.asList(new Pair<>("friend-1", "Ann"),
                new Pair<>("friend-2", "Bob"), new Pair<>("friend-3", "Cid")));

        ActivityController<HostActivity> controller = Robolectric.buildActivity(HostActivity.class);
        HostActivity activity = controller.get();
        XposedFramework framework = new XposedFramework();
        framework.loadPackage(new ModuleEntry(framework), "host.app", hostLoader, activity.getApplicationContext());
        for (Method m : framework.hookedMethods()) {
            System.out.println("hooked: " + m.getDeclaringClass().getSimpleName() + "." + m.getName());
        }

        // The host creates its screen.
        framework.invoke(HostActivity.class.getDeclaredMethod("onCreate", Bundle.class), activity, (Object) null);
        controller.start().resume().visible();
        System.out.println("target text container: " + visibility(activity.banner));

        // The user sends the open-settings command (AppSettings.openSettingsCommand, settings page 12) in the
        // host: the settings dialog opens over the host screen. The plugin's code has no hook that
        // reads the typed command, so the example opens the dialog as that command does.
        System.out.println("command " + MaskConfigManager.instance.getConfig().openSettingsCommand + ": settings dialog opened");
        MaskDialog dialog = new MaskDialog(activity);
        dialog.show();
        StringBuilder rows = new StringBuilder("rows per settings page:");
        for (int i = 0; i < MaskDialog.PAGES.length; i++) {
            rows.append(' ').append(MaskDialog.PAGES[i]).append('=').append(dialog.panels[i].getChildCount());
        }
        System.out.println(rows);

        // The user chooses in the picker: show all contacts, type a filter, select the matching ones.
        LinearLayout picker = (LinearLayout) ((LinearLayout) dialog.panels[0].getParent()).getChildAt(0);
        EditText filter = (EditText) picker.getChildAt(0);
        View showAll = picker.getChildAt(1), selectMatching = picker.getChildAt(3), clear = picker.getChildAt(4);
        showAll.performClick();
        filter.setText("bo");
        selectMatching.performClick();
        System.out.println("picker '" + buttonWord(showAll) + "', filter 'bo', '" + buttonWord(selectMatching)
                + "': chosen " + dialog.selectedIds);
        drawHostLists(framework, activity);

        // The user clears the choice: every row shows again.
        clear.performClick();
        System.out.println("picker '" + buttonWord(clear) + "': chosen " + dialog.selectedIds);
        drawHostLists(framework, activity);
    }

    /** The host's search list asks its adapter for each row, then its RecyclerView binds each holder. */
    private static void drawHostLists(XposedFramework framework, Activity activity) throws Exception {
        SearchAdapter search = new SearchAdapter(Arrays.asList(
                new Header("Contacts"), new Contact("friend-1", "Ann"), new Contact("friend-2", "Bob"),
                new Header("Groups"), new Contact("group-7", "Bob and Ann")));
        ListView list = new ListView(activity);
        Method getView = SearchAdapter.class.getDeclaredMethod("getView", int.class, View.class, ViewGroup.class);
        for (int i = 0; i < search.getCount(); i++) {
            View row = (View) framework.invoke(getView, search, i, null, list);
            System.out.println("list row " + i + " " + search.getItem(i) + ": " + visibility(row));
        }
        ResultAdapter results = new ResultAdapter(Arrays.asList(
                new Contact("friend-1", "Ann"), new Contact("friend-2", "Bob")));
        Method bind = ResultAdapter.class.getDeclaredMethod("onBindViewHolder", Holder.class, int.class);
        for (int i = 0; i < results.data.size(); i++) {
            TextView view = new TextView(activity);
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 48));
            framework.invoke(bind, results, new Holder(view), i);
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            System.out.println("bound row " + i + " " + results.data.get(i) + ": " + visibility(view)
                    + " " + lp.width + "x" + lp.height);
        }
    }

    private static String buttonWord(View button) {
        return ((TextView) ((LinearLayout) button).getChildAt(0)).getText().toString();
    }

    private static String visibility(View v) {
        return v.getVisibility() == View.GONE ? "hidden" : "shown";
    }
}

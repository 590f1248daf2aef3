package app.hook;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Looper;
import android.view.ActionMode;
import android.view.View;
import android.view.ViewParent;
import android.view.accessibility.AccessibilityEvent;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.stream.Collectors;

import io.github.libxposed.api.XposedFramework;
import top.alvanix.floatingclouds.util.strfog.StrFog;

@RunWith(RobolectricTestRunner.class)
public class ViewHidePluginTest {
    public static class Host extends Activity {
        LinearLayout box;

        @Override
        protected void onCreate(Bundle b) {
            super.onCreate(b);
            box = box(this);
            LinearLayout root = new LinearLayout(this);
            root.addView(box);
            setContentView(root);
        }

        public void fog02360() {
        }
    }

    public static class Named extends Activity {
        public void fog02332() {
        }

        public void fog00982() {
        }
    }

    public static class Ticker extends Activity {
        public void tick(long a, long b) {
        }
    }

    static LinearLayout box(Activity a) {
        LinearLayout box = new LinearLayout(a);
        TextView t = new TextView(a);
        t.setText("> " + StrFog.get(2484));
        box.addView(t);
        return box;
    }

    /** The host loader: the rule key names host, the probe's class name names probe. */
    static XposedFramework load(Class<?> host, Class<?> probe) {
        ClassLoader loader = new ClassLoader(ViewHidePluginTest.class.getClassLoader()) {
            @Override
            protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
                if (name.equals(StrFog.get(712)) && host != null) return host;
                if (name.equals(StrFog.get(716)) && probe != null) return probe;
                return super.loadClass(name, resolve);
            }
        };
        XposedFramework f = new XposedFramework();
        f.loadPackage(new ModuleEntry(f), "host", loader, RuntimeEnvironment.getApplication());
        return f;
    }

    static String hooked(XposedFramework f) {
        return f.hookedMethods().stream().map(Method::getName).collect(Collectors.joining(" "));
    }

    @Before
    public void noAdapters() {
        SearchListHider.INSTANCE.adapterClasses.clear();
    }

    @Test
    public void installsOnCreateAndProbeOrFallbackHooks() {
        assertEquals("onCreate fog02360", hooked(load(Host.class, Host.class)));
        assertEquals("onCreate fog02332 fog00982", hooked(load(Named.class, Named.class)));
        assertEquals("onCreate tick", hooked(load(Ticker.class, null)));
        assertEquals("", hooked(load(null, null)));
    }

    @Test
    public void hostOnCreateHidesTheTargetTextsContainerWhileEnabled() throws Exception {
        XposedFramework f = load(Host.class, null);
        Method onCreate = Host.class.getDeclaredMethod("onCreate", Bundle.class);
        Host host = Robolectric.buildActivity(Host.class).get();
        f.invoke(onCreate, host, (Object) null);
        assertEquals(View.GONE, host.box.getVisibility());
        AppSettings s = AppSettings.AppSettingsParser.fromJson("{}");
        s.hideInSearch = false;
        MaskConfigManager.instance.save(s);
        host = Robolectric.buildActivity(Host.class).get();
        f.invoke(onCreate, host, (Object) null);
        MaskConfigManager.instance.save(AppSettings.AppSettingsParser.fromJson("{}"));
        assertEquals(View.VISIBLE, host.box.getVisibility());
    }

    @Test
    public void textViewParentHidesItsParent() throws Exception {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout root = new LinearLayout(a);
        LinearLayout box = box(a);
        LinearLayout outer = new LinearLayout(a);
        TextParent parent = new TextParent(a);
        outer.addView(parent);
        root.addView(box);
        root.addView(outer);
        a.setContentView(root);
        Field f = View.class.getDeclaredField("mParent");
        f.setAccessible(true);
        f.set(box.getChildAt(0), parent);
        new ViewHidePlugin().retryHide(a, 0);
        assertEquals(View.GONE, outer.getVisibility());
        assertEquals(View.VISIBLE, box.getVisibility());
    }

    @Test
    public void retriesAt300Then800Then1500AndStopAfterThree() {
        LinearLayout box = late(0);
        idle(250);
        assertEquals(View.VISIBLE, box.getVisibility());
        idle(100);
        assertEquals(View.GONE, box.getVisibility());
        box = late(350);
        idle(700);
        assertEquals(View.VISIBLE, box.getVisibility());
        idle(100);
        assertEquals(View.GONE, box.getVisibility());
        box = late(1150);
        idle(5000);
        assertEquals(View.VISIBLE, box.getVisibility());
    }

    /** Starts hiding on a screen without the text, which appears after ms. */
    static LinearLayout late(long ms) {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout root = new LinearLayout(a);
        a.setContentView(root);
        new ViewHidePlugin().retryHide(a, 0);
        idle(ms);
        LinearLayout box = box(a);
        root.addView(box);
        return box;
    }

    /** Runs the main looper for ms, one ms at a time, so that posted delays count from their run. */
    static void idle(long ms) {
        for (long i = 0; i < ms; i++) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
    }

    /** A TextView that is a view parent: the case where the found text's parent is a TextView. */
    static final class TextParent extends TextView implements ViewParent {
        TextParent(Activity a) {
            super(a);
        }

        // The view-parent calls, none of which the test makes.
        public void requestTransparentRegion(View c) { }
        public void invalidateChild(View c, Rect r) { }
        public ViewParent invalidateChildInParent(int[] l, Rect r) { return null; }
        public void requestChildFocus(View c, View f) { }
        public void recomputeViewAttributes(View c) { }
        public void clearChildFocus(View c) { }
        public boolean getChildVisibleRect(View c, Rect r, Point p) { return false; }
        public View focusSearch(View c, int d) { return null; }
        public void bringChildToFront(View c) { }
        public void focusableViewAvailable(View c) { }
        public boolean showContextMenuForChild(View c) { return false; }
        public boolean showContextMenuForChild(View c, float x, float y) { return false; }
        public ActionMode startActionModeForChild(View c, ActionMode.Callback cb) { return null; }
        public ActionMode startActionModeForChild(View c, ActionMode.Callback cb, int t) { return null; }
        public void childDrawableStateChanged(View c) { }
        public void requestDisallowInterceptTouchEvent(boolean d) { }
        public boolean requestChildRectangleOnScreen(View c, Rect r, boolean i) { return false; }
        public boolean requestSendAccessibilityEvent(View c, AccessibilityEvent e) { return false; }
        public void childHasTransientStateChanged(View c, boolean t) { }
        public void notifySubtreeAccessibilityStateChanged(View c, View s, int t) { }
        public boolean onStartNestedScroll(View c, View t, int a) { return false; }
        public void onNestedScrollAccepted(View c, View t, int a) { }
        public void onStopNestedScroll(View t) { }
        public void onNestedScroll(View t, int a, int b, int c, int d) { }
        public void onNestedPreScroll(View t, int a, int b, int[] c) { }
        public boolean onNestedFling(View t, float x, float y, boolean c) { return false; }
        public boolean onNestedPreFling(View t, float x, float y) { return false; }
        public boolean onNestedPrePerformAccessibilityAction(View t, int a, Bundle b) { return false; }
    }
}

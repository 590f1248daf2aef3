/*
 * Robolectric tests of TextCollector and ViewCollector, which add accepted views to a shared list.
 * TextCollector is built with 30 px as its minimum text size and 200 as its line. The tests show
 * that tops at or below the line, fewer than one or more than six characters, smaller text,
 * invisibility, zero height or clipping all exclude a view. ViewCollector adds each instance once
 * and, with type 0, takes only list views.
 */
package app.hook;

import static org.junit.Assert.*;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CollectorsTest {
    private final Context ctx = RuntimeEnvironment.getApplication();
    private final FrameLayout root = new FrameLayout(ctx);
    private final ArrayList<Object> found = new ArrayList<>();
    /**
     * Every collector in these tests writes into found, which each test then checks.
     */
    private final TextCollector texts = new TextCollector(30f, 200, found);

    /** A 30 px text in a 500x500 root at (left, top), 100 wide. */
    private TextView text(String s, int left, int top, int height) {
        // The root is laid out first, so each child's bounds can be checked against a real 500x500
        // area.
        root.layout(0, 0, 500, 500);
        TextView v = new TextView(ctx);
        v.setText(s);
        v.setTextSize(TypedValue.COMPLEX_UNIT_PX, 30);
        root.addView(v);
        v.layout(left, top, left + 100, top + height);
        return v;
    }

    /** A visible, big enough text of 1-6 chars with its top above the line. */
    @Test
    public void textCollectorKeepsShortTextAboveLine() {
        // Top 199 is just above the line of 200, and six characters is the longest text accepted.
        TextView v = text("abcdef", 0, 199, 20);
        // apply returns Unit.INSTANCE whether or not the view is collected.
        assertSame(Unit.INSTANCE, texts.apply(v));
        assertEquals(List.of(v), found);
    }

    /** Skipped: top on the line, 0 or 7 chars, too small, invisible, no height, clipped. */
    @Test
    public void textCollectorSkips() {
        // A top of exactly 200 is rejected, so the line is a strict bound.
        texts.apply(text("a", 0, 200, 20));
        texts.apply(text("", 0, 10, 20));
        texts.apply(text("abcdefg", 0, 10, 20));
        TextView small = text("a", 0, 10, 20);
        // 29 px is just under the 30 px minimum.
        small.setTextSize(TypedValue.COMPLEX_UNIT_PX, 29);
        texts.apply(small);
        TextView hidden = text("a", 0, 10, 20);
        hidden.setVisibility(View.INVISIBLE);
        texts.apply(hidden);
        // Zero height excludes the view.
        texts.apply(text("a", 0, 10, 0));
        // Left 600 lies outside the 500-wide root, so the view is clipped.
        texts.apply(text("a", 600, 10, 20));
        assertEquals(List.of(), found);
    }

    /** Type 0 takes list views, others any view; each instance once. */
    @Test
    public void viewCollectorAddsEachInstanceOnce() {
        ListView a = new ListView(ctx);
        ListView b = new ListView(ctx);
        View plain = new View(ctx);
        ViewCollector lists = new ViewCollector(found, 0);
        lists.apply(a);
        lists.apply(b);
        // Applying a again adds nothing.
        lists.apply(a);
        new ViewCollector(found, 1).apply(plain);
        // A fresh collector still skips b, so duplicates are judged against the shared list, not
        // per collector.
        new ViewCollector(found, 1).apply(b);
        assertEquals(List.of(a, b, plain), found);
        // With type 0, a plain View throws ClassCastException instead of being skipped.
        assertThrows(ClassCastException.class, () -> lists.apply(plain));
    }
}

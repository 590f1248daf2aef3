/*
 * Filter step applied to one TextView at a time. It adds the view to the shared results list when
 * the view is visible, laid out, has a text size at least minTextSize, holds 1 to 6 characters,
 * and has its on-screen top above maxTop.
 */
package app.hook;

import android.graphics.Rect;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;

import kotlin.Unit;

/** 收集可见、字号不小于阈值、文字长度为 1–6 且顶部位于指定位置之上的 TextView。
 */
public final class TextCollector implements Transformer {
    public final ArrayList results;
    public final float minTextSize;
    public final int maxTop;

    public TextCollector(float minTextSize, int maxTop, ArrayList results) {
        this.minTextSize = minTextSize;
        this.maxTop = maxTop;
        this.results = results;
    }

    @Override
    public final Object apply(Object t) {
        TextView v = (TextView) t;
        Checks.checkParameter(v, "v");
        int length;
        // A height of 0 excludes views not yet laid out or collapsed.
        if (v.getVisibility() == View.VISIBLE && v.getHeight() > 0 && v.getTextSize() >= minTextSize) {
            CharSequence text = v.getText();
            if (text != null) {
                length = text.length();
            } else {
                length = 0;
            }
            // Empty text and text of 7 or more characters are skipped; for example, length 6
            // passes and 7 does not.
            if (1 <= length && length < 7) {
                Rect rect = new Rect();
                // getGlobalVisibleRect returns false when no part of the view is visible. rect.top
                // must be strictly less than maxTop, so a top equal to maxTop is excluded.
                if (v.getGlobalVisibleRect(rect) && rect.top < maxTop) {
                    results.add(v);
                }
            }
        }
        // Always returns Unit; the outcome is conveyed only through results.
        return Unit.INSTANCE;
    }
}

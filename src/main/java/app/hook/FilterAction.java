/*
 * Runs one of four actions on a MaskDialog, chosen by kind. Kind 0 adds every item matching the
 * trimmed filter text to the selection, and kind 1 clears the selection. Kind 2 toggles
 * selectState between 0 and -1, and any other kind toggles it between 1 and -1. Every branch then
 * calls render with the same container, label and input and returns Unit.
 */
package app.hook;

import android.text.Editable;
import android.util.Pair;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.AbstractCollection;
import java.util.LinkedHashSet;
import java.util.List;

import kotlin.Unit;

/** 遮罩对话框中的过滤/选择操作，按 kind 分派。
 */
public final class FilterAction implements ResultCallable {

    public final MaskDialog owner;
    public final EditText input;
    public final LinearLayout container;
    public final TextView label;
    public final int kind;

    public FilterAction(MaskDialog dialog, EditText input, LinearLayout container, TextView label) {
        // The four-argument constructor always builds the kind-0 filter-and-select action.
        this.kind = 0;
        this.owner = dialog;
        this.input = input;
        this.container = container;
        this.label = label;
    }

    public FilterAction(MaskDialog dialog, LinearLayout container, TextView label, EditText input, int kind) {
        this.kind = kind;
        this.owner = dialog;
        this.container = container;
        this.label = label;
        this.input = input;
    }

    @Override
    public final Object call() {
        int kind = this.kind;
        if (kind == 0) {
            MaskDialog d = this.owner;
            EditText filterInput = this.input;
            LinearLayout container = this.container;
            TextView countLabel = this.label;
            Editable text = filterInput.getText();
            String inputText = text != null ? text.toString() : null;
            String pattern =
                    StringUtils.trim(inputText == null ? "" : inputText).toString();
            AbstractCollection collection = d.selectedIds;
            if (collection == null) {
                collection = new LinkedHashSet<>();
            }

            int state = d.selectState;
            List<Pair> filtered;
            // selectState 0 filters allItems and 1 filters userItems. Any other value, such as -1
            // after a toggle, adds nothing and only re-renders.
            if (state == 0) {
                filtered = MaskDialog.filter(pattern, MaskDialog.allItems());
                for (Pair item : filtered) {
                    // Only each pair's first element is added to the selection.
                    collection.add(item.first);
                }
                d.render(container, countLabel, filterInput);
            } else if (state != 1) {
                d.render(container, countLabel, filterInput);
            } else {
                filtered = MaskDialog.filter(pattern, d.userItems());
                for (Pair item : filtered) {
                    collection.add(item.first);
                }
                d.render(container, countLabel, filterInput);
            }
            return Unit.INSTANCE;
        }
        if (kind == 1) {
            MaskDialog d = this.owner;
            // 清空所有选中
            AbstractCollection selected = d.selectedIds;
            // A null set means nothing has been selected yet, so there is nothing to clear.
            if (selected != null) {
                selected.clear();
            }

            d.render(this.container, this.label, this.input);
            return Unit.INSTANCE;
        }
        if (kind == 2) {
            MaskDialog d = this.owner;
            // 在模式 0 与未选之间切换
            d.selectState = d.selectState == 0 ? -1 : 0;
            d.render(this.container, this.label, this.input);
            return Unit.INSTANCE;
        }
        MaskDialog d = this.owner;
        // 在模式 1 与未选之间切换
        d.selectState = d.selectState == 1 ? -1 : 1;
        d.render(this.container, this.label, this.input);
        return Unit.INSTANCE;
    }
}

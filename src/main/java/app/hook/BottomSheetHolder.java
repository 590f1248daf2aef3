/*
 * Immutable pair holding a Material BottomSheetBehavior and a flag telling whether that sheet may
 * be expanded.
 */
package app.hook;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

public final class BottomSheetHolder {
    public final BottomSheetBehavior<?> behavior;
    public final boolean expandable;

    public BottomSheetHolder(BottomSheetBehavior<?> behavior, boolean expandable) {
        this.behavior = behavior;
        this.expandable = expandable;
    }
}

/*
 * Holds a bottom sheet behavior, a view and a target state so that startSettling can be called
 * later, for instance after the runnable is posted.
 */
package unnamed;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

public final class BottomSheetSettleRunnable implements Runnable {
    public final BottomSheetBehavior behavior;
    public final byte state;
    public final View view;

    public BottomSheetSettleRunnable(BottomSheetBehavior bottomSheetBehavior, View view, int i) {
        this.behavior = bottomSheetBehavior;
        this.view = view;
        // The state is narrowed to a byte, so only values from -128 to 127 come back unchanged
        // when run widens it to int.
        this.state = (byte) i;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.behavior.startSettling(this.view, this.state, false);
    }
}

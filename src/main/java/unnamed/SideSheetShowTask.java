package unnamed;

import android.view.View;

import com.google.android.material.sidesheet.SideSheetBehavior;

import java.lang.ref.Reference;

/**
 * Applies a stored state to a side sheet when run, using the sheet's current child view.
 */
public final class SideSheetShowTask implements Runnable {

    public final SideSheetBehavior sheet;
    public final byte state;

    /**
     * Initializes a new instance of the {@code SideSheetShowTask}
     * class.
     *
     * @param sideSheet The side sheet to update.
     * @param sideSheetState The state for the side sheet.
     */
    public SideSheetShowTask(
        final SideSheetBehavior sideSheet,
        final int sideSheetState
    ) {
        sheet = sideSheet;
        // The state is narrowed to a byte, so only values from -128 to 127 pass through unchanged.
        state = (byte) sideSheetState;
    }

    /**
     * Updates the state of the side sheet, if its view is still present.
     */
    @Override
    public final void run() {
        final SideSheetBehavior sideSheet = sheet;
        final Reference ref = sideSheet.p;

        View child = null;
        if (ref != null) {
            child = (View) ref.get();
        }

        // Nothing happens when the reference is null or already cleared.
        if (child != null) {
            sideSheet.u(child, state, false);
        }
    }
}

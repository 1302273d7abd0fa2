/*
 * Holds a bit set of reasons to intercept Back and keeps the androidx callback enabled exactly
 * while any bit is set. When Back is pressed, the merge fragment gets the first chance, then the
 * unsaved-changes dialog is raised, and only after both are ruled out are the lookup's changes
 * discarded.
 */
package unnamed;

import androidx.activity.OnBackPressedCallback;

import kpw.ebook.lookup.activity.BookInfoLookup;

/**
 * The lookup activity's Back: enabled while any flag is set (1: a merge is shown, 2: the lookup
 * fragment holds unsaved overrides), so that Back first asks about what would be lost. With no
 * flag set the activity's own Back finishes it.
 */
public final class BackCallback extends OnBackPressedCallback {
    public final BookInfoLookup activity;
    public int flags;

    public BackCallback(BookInfoLookup activity) {
        // Starts disabled, because no flag is set until setFlag is called.
        super(false);
        this.activity = activity;
    }

    /** Sets or clears flag index (1 merge shown, 2 unsaved overrides). */
    public void setFlag(int index, boolean on) {
        if (on) {
            flags |= 1 << index;
        } else {
            flags &= ~(1 << index);
        }
        // Example: setting index 1 gives 2 and then setting index 2 gives 6; clearing index 1
        // leaves 4, which still keeps the callback enabled.
        setEnabled(flags != 0);
    }

    /**
     * A shown merge is closed (asking first when it has unsaved changes); else unsaved overrides
     * bring the unsaved-changes question; else the lookup ends without a result.
     */
    @Override
    public void handleOnBackPressed() {
        if (activity.mBookInfoMergeFragment.handleBack()) {
            return;
        }
        if (!activity.mBookInfoLookupFragment.mOverrides.isEmpty()) {
            UnsavedChangesDialog dialog = new UnsavedChangesDialog();
            dialog.listener = null;
            dialog.cancelable = true;
            dialog.outsideCancel = true;
            dialog.tag = "unsavedChangesLookup";
            dialog.show(activity);
            return;
        }
        activity.mBookInfoLookupFragment.discardChanges();
    }
}

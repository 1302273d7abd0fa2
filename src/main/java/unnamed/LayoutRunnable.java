/*
 * Runnable that brings the lookup activity's back handling and options menu in line with the pane
 * now showing.
 */
package unnamed;

import kpw.ebook.lookup.activity.BookInfoLookup;

/**
 * Runs after the lookup screen's panes changed: the back callback learns whether the merge pane
 * is in front (bit 1), and the menu follows the pane shown.
 */
public final class LayoutRunnable implements Runnable {
    public final BookInfoLookup activity;
    public final boolean mergeFirst;

    public LayoutRunnable(BookInfoLookup activity, boolean mergeFirst) {
        this.activity = activity;
        this.mergeFirst = mergeFirst;
    }

    @Override
    public final void run() {
        activity.mBackCallback.setFlag(1, mergeFirst);
        // Makes the system rebuild the menu, so its items are prepared again for the pane now in
        // front.
        activity.invalidateOptionsMenu();
    }
}

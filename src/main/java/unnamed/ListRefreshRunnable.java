/*
 * Runnable that scrolls one of a SlushBucket's two lists to its selected row and refreshes the
 * buttons that list controls.
 */
package unnamed;

import kpw.util.view.SlushBucket;

/**
 * Brings a SlushBucket list's buttons in step after its items changed, and shows its selected row:
 * kind 0 the choices list, 1 the chosen list.
 */
public final class ListRefreshRunnable implements Runnable {
    public final SlushBucket bucket;
    public final byte kind;

    public ListRefreshRunnable(SlushBucket bucket, byte kind) {
        this.bucket = bucket;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 0) {
            int position = bucket.mChoicesAdapter.getSelectedPosition();
            // A negative position means no row is selected. Scrolling is skipped, but the buttons
            // are still refreshed.
            if (position >= 0) {
                bucket.mChoicesListView.scrollToPosition(position);
            }
            // Kind 0 refreshes the choose button; any other kind refreshes the move buttons.
            bucket.refreshChooseButton();
        } else {
            int position = bucket.mChosenAdapter.getSelectedPosition();
            if (position >= 0) {
                bucket.mChosenListView.scrollToPosition(position);
            }
            bucket.refreshMoveButtons();
        }
    }
}

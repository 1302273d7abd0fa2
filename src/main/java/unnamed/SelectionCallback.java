/*
 * Routes a SlushBucket list's selection change to the matching button update: kind 0 to the choose
 * button, any other kind to the chosen-list buttons.
 */
package unnamed;

import kpw.util.view.SlushBucket;

/**
 * Told by a SlushBucket list when its selected row changes: kind 0 the choices list, 1 the chosen
 * list. The buttons that act on that list follow the selection.
 */
public final class SelectionCallback {
    public final SlushBucket bucket;
    public final byte kind;

    public SelectionCallback(SlushBucket bucket, byte kind) {
        this.bucket = bucket;
        this.kind = kind;
    }

    public void onSelectionChanged(int position) {
        if (kind == 0) {
            // A static call with the bucket passed in; the new position decides the button states.
            SlushBucket.updateChooseButton(bucket, position);
        } else {
            SlushBucket.updateChosenButtons(bucket, position);
        }
    }
}

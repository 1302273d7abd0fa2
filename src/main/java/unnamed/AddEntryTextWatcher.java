/*
 * Refreshes SlushBucket's Add button after every edit of the add entry; the kind argument is not
 * stored.
 */
package unnamed;

import android.text.Editable;

import kpw.util.view.SlushBucket;

/**
 * Kind 2: SlushBucket's add entry; the Add button follows whether there is text to add.
 */
public final class AddEntryTextWatcher extends TextWatcherBase {
    public final SlushBucket bucket;

    public AddEntryTextWatcher(SlushBucket bucket, byte kind) {
        this.bucket = bucket;
    }

    @Override
    public void afterTextChanged(Editable s) {
        bucket.refreshAddButton();
    }
}

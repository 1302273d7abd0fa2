package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

import kpw.util.view.SlushBucket;

/**
 * Kind 2: SlushBucket's add entry; the Add button follows whether there is text to add.
 */
public final class AddEntryTextWatcher implements TextWatcher {
    public final SlushBucket bucket;
    public final byte kind;

    public AddEntryTextWatcher(SlushBucket bucket, byte kind) {
        this.bucket = bucket;
        this.kind = kind;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        bucket.refreshAddButton();
    }
}

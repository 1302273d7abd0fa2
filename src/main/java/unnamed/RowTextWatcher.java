/*
 * Switches a TextView's "not set" hint on and off as its text changes, after each edit.
 */
package unnamed;

import android.text.Editable;
import android.widget.TextView;

import kpw.ebook.lookup.R;
import kpw.ebook.lookup.view.MergeTextRowView;

/**
 * Watches a merge row's current value: while it is empty the row shows the "not set" hint there.
 */
public final class RowTextWatcher extends TextWatcherBase {
    public final TextView view;

    public RowTextWatcher(TextView view, MergeTextRowView row) {
        this.view = view;
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Only an empty text shows the hint; any character clears it with a null hint.
        if (s.length() == 0) {
            view.setHint(R.string.kpw_ebook_lookup_activity_label_unset);
        } else {
            view.setHint(null);
        }
    }
}

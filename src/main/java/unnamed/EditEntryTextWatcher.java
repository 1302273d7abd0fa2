/*
 * Passes each edit of a settings row's text entry on to the row's value-changed listener, as plain
 * text.
 */
package unnamed;

import android.text.Editable;

import kpw.util.view.SettingsRowView;

/** Tells a settings row's ValueChangedListener of each change to its editable value. */
public final class EditEntryTextWatcher extends TextWatcherBase {
    public final SettingsRowView row;

    public EditEntryTextWatcher(SettingsRowView row) {
        this.row = row;
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The listener is read from the row on every change, so one set or cleared after this
        // watcher was attached still takes effect.
        final ValueChangedListener listener = row.mValueChangedListener;
        // Only while the row shows its editable value (type 3); other types clear the entry.
        if (listener != null && row.mValueType == 3) {
            listener.onValueChanged(row, s.toString());
        }
    }
}

package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

import kpw.util.view.SettingsRowView;

/** Tells a settings row's ValueChangedListener of each change to its editable value. */
public final class EditEntryTextWatcher implements TextWatcher {
    public final SettingsRowView row;

    public EditEntryTextWatcher(SettingsRowView row) {
        this.row = row;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {}

    @Override
    public void afterTextChanged(Editable s) {
        final ValueChangedListener listener = row.mValueChangedListener;
        // Only while the row shows its editable value (type 3); other types clear the entry.
        if (listener != null && row.mValueType == 3) {
            listener.onValueChanged(row, s.toString());
        }
    }
}

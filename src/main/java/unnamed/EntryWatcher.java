package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Watches one entry of the lookup dialog (0 authors, 1 ISBN, 2 title): any change decides again
 * whether OK may be pressed.
 */
public final class EntryWatcher implements TextWatcher {
    public final LookupEntryDialog dialog;
    public final byte kind;

    public EntryWatcher(LookupEntryDialog dialog, byte kind) {
        this.dialog = dialog;
        this.kind = kind;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public final void afterTextChanged(Editable s) {
        dialog.updateOkButton(dialog.hostRunning && dialog.ready);
    }
}

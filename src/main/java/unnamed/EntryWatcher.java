/*
 * Makes the lookup dialog decide again whether OK may be pressed whenever one of its entries
 * changes.
 */
package unnamed;

import android.text.Editable;

/**
 * Watches one entry of the lookup dialog (0 authors, 1 ISBN, 2 title): any change decides again
 * whether OK may be pressed.
 */
public final class EntryWatcher extends TextWatcherBase {
    public final LookupEntryDialog dialog;

    public EntryWatcher(LookupEntryDialog dialog, byte kind) {
        this.dialog = dialog;
    }

    @Override
    public final void afterTextChanged(Editable s) {
        // Only the dialog's hostRunning and ready flags are passed on; the edited text itself is
        // not read here.
        dialog.updateOkButton(dialog.hostRunning && dialog.ready);
    }
}

/*
 * Callback contract for the host of the lookup dialog, on top of LookupListener. onStartLookup
 * carries the command, title, authors, ISBN, extras and provider id, plus three boolean options.
 */
package unnamed;

import android.os.Bundle;

import java.util.ArrayList;

/**
 * The host activity of the lookup dialog (LookupEntryDialog): told when the dialog shows, when it
 * is cancelled, when OK starts a lookup, and of choices made in its nested choice dialogs.
 */
public interface FragmentHost extends LookupListener {
    void onDialogShown();

    void onDialogCancelled();

    void onStartLookup(String command, String title, ArrayList authors, String isbn, Bundle extras, int providerId, boolean more, boolean takeAll,
            boolean byIsbn);
}

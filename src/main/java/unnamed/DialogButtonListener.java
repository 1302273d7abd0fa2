/*
 * One click listener class serves all four dialog buttons and picks its action by the kind byte
 * fixed at construction. Every action works directly on the dialog's fields. Reset restores the
 * book's title, authors and ISBN from bookTitle, bookAuthors and bookIsbn. OK gathers the entries,
 * saves the provider and the persistent extras as preferences, dismisses the dialog and hands the
 * lookup to the host. The toggle flips mIsbnMode and recomputes visibility. Reset and the toggle
 * both end by calling setReady with the dialog's current ready flag.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;

import java.util.ArrayList;

import kpw.ebook.lookup.R;

/**
 * The buttons of the lookup dialog (LookupEntryDialog): 0 Cancel, 1 Reset, 2 OK, 3 the
 * title-and-authors / ISBN toggle.
 */
public final class DialogButtonListener implements View.OnClickListener {
    public final LookupEntryDialog dialog;
    public final byte kind;

    public DialogButtonListener(LookupEntryDialog dialog, byte kind) {
        this.dialog = dialog;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        LookupEntryDialog dialog = this.dialog;
        switch (kind) {
            case 0:
                dialog.cancel();
                return;
            case 1:
                // Back to the book's values and the last provider with its stored extras.
                dialog.getMoreBox().setChecked(false);
                dialog.mTitleEntry.setText(dialog.bookTitle);
                dialog.updateTitleVisibility();
                dialog.setAuthors(dialog.bookAuthors);
                dialog.mIsbnEntry.setText(dialog.bookIsbn);
                dialog.updateIsbnVisibility();
                // The saved provider id, or 10 when none is stored, is selected again with null
                // extras.
                dialog.selectProvider(Integer.parseInt(dialog.getPreference("lookupProviderId", String.valueOf(10))), null);
                dialog.setReady(dialog.ready);
                return;
            case 2: {
                String title = dialog.getTitle();
                ArrayList authors = dialog.getAuthorList();
                // The ISBN read with true is preferred; getIsbn(false) is used only when that
                // returns null.
                String isbn = dialog.getIsbn(true);
                if (isbn == null) {
                    isbn = dialog.getIsbn(false);
                }
                int providerId = dialog.mProviderId;
                Bundle extras = dialog.collectExtras();
                // A copy, so later changes to the dialog's own extras Bundle do not reach what
                // goes to the host.
                extras = extras != null ? new Bundle(extras) : null;
                boolean more = dialog.getMoreBox().isChecked();
                // The provider and the extras that persist are what the next dialog starts with.
                dialog.savePreference("lookupProviderId", String.valueOf(providerId), String.valueOf(10));
                if (extras != null) {
                    for (String extraId : extras.keySet()) {
                        // Only extras whose provider definition sets extraPersist are saved. The
                        // key joins the provider and extra ids: provider 10 with extra id x gives
                        // providerExtra:10:x.
                        Bundle extra = dialog.mProviderParser.getExtra(providerId, extraId);
                        if (extra != null && extra.getBoolean("extraPersist")) {
                            dialog.savePreference("providerExtra:" + providerId + ":" + extraId, extras.getString(extraId), null);
                        }
                    }
                }
                // Captured before dismiss. The lookup starts only when the dialog has a host.
                FragmentHost host = dialog.mHost;
                dialog.dismiss();
                if (host != null) {
                    // On the last page, "more" takes every book still on standby.
                    host.onStartLookup(dialog.mDialogName, title, authors, isbn, extras, providerId, more, more && dialog.lastPage, dialog.mIsbnMode);
                }
                return;
            }
            case 3:
                // Only the mode flips. The title, author and ISBN entries keep their text, and
                // just their visibility is recomputed.
                dialog.mIsbnMode = !dialog.mIsbnMode;
                dialog.mToggleButton.setText(dialog.mIsbnMode ? R.string.kpw_ebook_lookup_view_label_lookupTitleAuthor
                        : R.string.kpw_ebook_lookup_view_label_lookupIsbn);
                dialog.updateTitleVisibility();
                dialog.updateAuthorsVisibility();
                dialog.updateIsbnVisibility();
                dialog.setReady(dialog.ready);
                return;
            default:
                return;
        }
    }
}

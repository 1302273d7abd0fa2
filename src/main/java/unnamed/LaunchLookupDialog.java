/*
 * Builds the book lookup dialog, where a book is looked up by title and authors or by ISBN, seeds
 * it from public fields and keeps the user's entries when the dialog is recreated.
 * onSaveInstanceState writes the fields to the bundle, preferring the live dialog's current values
 * when one exists, and onCreateDialog reads them back and fills the dialog. A saved provider id
 * above zero marks a restore, so the dialog shows the entered values and saved extras. Otherwise
 * it shows the lookup values with the provider from preferences. Setting changes are passed on to
 * the live dialog.
 */
package unnamed;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.TextView;

import java.util.ArrayList;

import kpw.ebook.lookup.R;

public final class LaunchLookupDialog extends BaseThemedDialogFragment implements LookupListener {
    /**
     * Book details handed to the dialog unchanged on both paths of onCreateDialog.
     */
    public String bookTitle;
    public ArrayList bookAuthors;
    public String bookIsbn;
    public boolean lastPage;

    /**
     * Search values shown in a freshly opened dialog.
     */
    public String lookupTitle;
    public ArrayList lookupAuthors;
    public String lookupIsbn;

    /**
     * Values the user had entered, shown again only when a dialog is restored.
     */
    public String entryTitle;
    public ArrayList entryAuthors;
    public String entryIsbn;

    public boolean hasMore;
    public boolean lookupByIsbn;
    public boolean getMoreChecked;

    /**
     * Zero means no provider was chosen yet and selects the fresh-start path in onCreateDialog.
     */
    public int lookupProviderId;
    public Bundle providerExtraOptions;
    public Bundle providerExtras;

    public final String dialogClassName = "kpw.ebook.lookup.view.LaunchLookupDialog";

    @Override
    public final void onSettingChanged(String key, int index, String value, String label) {
        // getDialog is null before onCreateDialog or after dismissal, and the change is then
        // dropped.
        LookupEntryDialog dialog = (LookupEntryDialog) getDialog();
        if (dialog != null) {
            dialog.onSettingChanged(key, index, value, label);
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        LookupEntryDialog dialog = (LookupEntryDialog) getDialog();
        bundle.putString("bookTitle", bookTitle);
        bundle.putStringArrayList("bookAuthors", bookAuthors);
        bundle.putString("bookIsbn", bookIsbn);
        bundle.putString("lookupTitle", lookupTitle);
        bundle.putStringArrayList("lookupAuthors", lookupAuthors);
        bundle.putString("lookupIsbn", lookupIsbn);
        bundle.putBoolean("lastPage", lastPage);

        // Text typed into a live dialog wins over the fields, so edits made since creation survive
        // recreation.
        bundle.putString("entryTitle", dialog != null ? dialog.getTitle() : entryTitle);
        bundle.putStringArrayList("entryAuthors", dialog != null ? dialog.getAuthorList() : entryAuthors);

        String isbn;
        // Falls back to the field both when there is no dialog and when getIsbn(false) returns
        // null.
        if (dialog == null || (isbn = dialog.getIsbn(false)) == null) {
            isbn = entryIsbn;
        }

        bundle.putString("entryIsbn", isbn);
        bundle.putBoolean("hasMore", dialog != null ? dialog.mEnableGetMore : hasMore);
        bundle.putBoolean("lookupByIsbn", dialog != null ? dialog.mIsbnMode : lookupByIsbn);
        // Without a dialog the checkbox saves as false and the provider id as 0, so the next
        // onCreateDialog starts fresh instead of restoring.
        bundle.putBoolean("getMoreChecked", dialog != null ? dialog.getMoreBox().isChecked() : false);

        bundle.putInt("lookupProviderId", dialog != null ? dialog.mProviderId : 0);
        bundle.putBundle("providerExtraOptions", providerExtraOptions);
        bundle.putBundle("providerExtras", dialog != null ? dialog.collectExtras() : providerExtras);
    }

    @Override
    public final Dialog onCreateDialog(Bundle bundle) {
        HostActivity activity = requireHostActivity();
        LookupEntryDialog dialog = new LookupEntryDialog(activity, getThemeResId(activity), instanceId);
        int providerId;
        // A null bundle means first creation, and the fields keep whatever was set before the
        // fragment was shown.
        if (bundle != null) {
            bookTitle = bundle.getString("bookTitle");
            bookAuthors = bundle.getStringArrayList("bookAuthors");
            bookIsbn = bundle.getString("bookIsbn");
            lastPage = bundle.getBoolean("lastPage");
            lookupTitle = bundle.getString("lookupTitle");
            lookupAuthors = bundle.getStringArrayList("lookupAuthors");
            lookupIsbn = bundle.getString("lookupIsbn");
            entryTitle = bundle.getString("entryTitle");

            entryAuthors = bundle.getStringArrayList("entryAuthors");
            entryIsbn = bundle.getString("entryIsbn");
            hasMore = bundle.getBoolean("hasMore");
            lookupByIsbn = bundle.getBoolean("lookupByIsbn");
            getMoreChecked = bundle.getBoolean("getMoreChecked");
            lookupProviderId = bundle.getInt("lookupProviderId");
            providerExtraOptions = bundle.getBundle("providerExtraOptions");
            providerExtras = bundle.getBundle("providerExtras");
        }

        // The host link is set only when the activity implements FragmentHost, and is left unset
        // otherwise.
        if (activity instanceof FragmentHost) {
            dialog.mHost = (FragmentHost) activity;
        }

        providerId = lookupProviderId;
        TextView isbnEntry = dialog.mIsbnEntry;
        TextView titleEntry = dialog.mTitleEntry;
        TextView toggleButton = dialog.mToggleButton;
        WrapperHolder extraOptionsHolder = dialog.mProviderParser;

        dialog.bookTitle = bookTitle;
        dialog.bookAuthors = bookAuthors;
        dialog.bookIsbn = bookIsbn;
        dialog.lookupTitle = lookupTitle;
        dialog.lookupAuthors = lookupAuthors;
        dialog.lookupIsbn = lookupIsbn;
        dialog.lastPage = lastPage;
        dialog.mIsbnMode = lookupByIsbn;
        // The extra options go to the dialog's provider holder on both paths, before
        // selectProvider runs.
        extraOptionsHolder.target = providerExtraOptions;

        if (providerId > 0) {
            // Restoring a dialog that was already showing: reuse the entered values.
            if (toggleButton == null) {
                // throw null ends the branch even if the helper returns normally.
                Assertions.throwUninitialized("mToggleButton");
                throw null;
            }
            // The button names the other mode: in ISBN mode it offers title and author lookup, and
            // in title mode it offers ISBN lookup.
            toggleButton.setText(lookupByIsbn ?
                    R.string.kpw_ebook_lookup_view_label_lookupTitleAuthor :
                    R.string.kpw_ebook_lookup_view_label_lookupIsbn
            );
            if (titleEntry == null) {
                Assertions.throwUninitialized("mTitleEntry");
                throw null;
            }
            titleEntry.setText(entryTitle);
            dialog.updateTitleVisibility();
            dialog.setAuthors(entryAuthors);
            if (isbnEntry == null) {
                Assertions.throwUninitialized("mIsbnEntry");
                throw null;
            }
            isbnEntry.setText(entryIsbn);
            dialog.updateIsbnVisibility();
            dialog.mEnableGetMore = hasMore;
            // The box is checked only if more results are enabled and it was checked when saved.
            dialog.getMoreBox().setChecked(dialog.mEnableGetMore && getMoreChecked);
            // Restores the saved provider together with the extras collected from the old dialog.
            dialog.selectProvider(providerId, providerExtras);
            dialog.setReady(true);
        } else {
            // The provider comes from a string preference that defaults to "10", so a stored value
            // that is not a number makes parseInt throw NumberFormatException.
            providerId = Integer.parseInt(dialog.getPreference("lookupProviderId", String.valueOf(10)));
            if (toggleButton == null) {
                Assertions.throwUninitialized("mToggleButton");
                throw null;
            }
            toggleButton.setText(dialog.mIsbnMode ?
                    R.string.kpw_ebook_lookup_view_label_lookupTitleAuthor :
                    R.string.kpw_ebook_lookup_view_label_lookupIsbn
            );
            if (titleEntry == null) {
                Assertions.throwUninitialized("mTitleEntry");
                throw null;
            }
            titleEntry.setText(lookupTitle);
            dialog.updateTitleVisibility();
            dialog.setAuthors(lookupAuthors);
            if (isbnEntry == null) {
                Assertions.throwUninitialized("mIsbnEntry");
                throw null;
            }
            isbnEntry.setText(lookupIsbn);
            dialog.updateIsbnVisibility();
            dialog.mEnableGetMore = hasMore;
            // Both operands are hasMore, so on a fresh start the box is checked whenever more
            // results are available.
            dialog.getMoreBox().setChecked(dialog.mEnableGetMore && hasMore);
            // A fresh provider gets no extras, because nothing has been entered for it yet.
            dialog.selectProvider(providerId, null);
            dialog.setReady(true);
        }
        return dialog;
    }

    @Override
    public final String getDialogTag() {
        // The constant tag identifies this dialog.
        return dialogClassName;
    }
}

/*
 * Creates and restores the cover-choice dialog for the merge pane. show points dialogArgs at the
 * merge fragment's overrides and tags the dialog with the "cover" field. onCreateDialog builds a
 * CoverPickerDialog wired to the host activity. The index of the checked option is saved and fed
 * back, so a recreated dialog reopens with the same choice.
 */
package unnamed;

import android.app.Dialog;
import android.os.Bundle;

import kpw.ebook.lookup.R;
import kpw.ebook.lookup.activity.BookInfoMergeFragment;

/**
 * The fragment of the merge pane's cover choice (the cover row's edit button): the book's own
 * cover or one of the found covers whose files exist.
 */
public final class CoverChoiceDialog extends ChoiceDialogBase {

    /** Opens the cover choice over the merge fragment's overrides. */
    public static void show(BookInfoMergeFragment fragment) {
        CoverChoiceDialog dialog = new CoverChoiceDialog();
        dialog.instanceId = "cover";
        // This assigns the same Bundle reference, not a copy; ChoiceDialogBase saves it across
        // recreation.
        dialog.dialogArgs = fragment.mOverrides;
        dialog.showDialog(fragment.requireHostActivity());
    }

    @Override
    public String getDialogTag() {
        return "kpw.ebook.lookup.view.CoverChoiceDialog";
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        HostActivity host = getHostActivity();
        CoverPickerDialog dialog = new CoverPickerDialog(host, getThemeResId(host), R.layout.kpw_ebook_lookup_internal_cover_dialog, 500, true,
                dialogArgs, instanceId);
        dialog.setTitle(R.string.kpw_ebook_lookup_activity_label_chooseCover);
        // A host that is not a RemoteServiceApi leaves source null. Then only the book's own
        // option is offered and no images are loaded.
        if (host instanceof RemoteServiceApi) {
            dialog.source = (RemoteServiceApi) host;
            dialog.mResultReceiver = (RemoteServiceApi) host;
        }
        // On first show, -2 asks for the current choice. After recreation the saved index is used,
        // or -1 (nothing checked) when none was saved.
        dialog.loadCovers(savedInstanceState != null ? savedInstanceState.getInt("checkedCover", -1) : -2);
        return dialog;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        CoverPickerDialog dialog = (CoverPickerDialog) getDialog();
        // getDialog is null before the dialog exists; then nothing is saved and a restore falls
        // back to -1.
        if (dialog != null) {
            outState.putInt("checkedCover", dialog.getCheckedIndex());
        }
    }
}

/*
 * A dialog fragment whose state is three public fields, restored in onCreate and written out in
 * onSaveInstanceState. onCreateDialog builds a LookupDialog from the value layout, looks up its
 * four choice views, links the dialog to the host when the host implements ActivityCallbacks, and
 * fills it through populate. The extra lookupChecked key carries the state of the lookup choice
 * into the rebuilt dialog. This is the key that onCreateDialog reads back.
 */
package unnamed;

import android.app.Dialog;
import android.os.Bundle;

import kpw.ebook.lookup.R;

/**
 * The fragment of the one-value merge dialog (LookupDialog): the book's value or the found value
 * of field instanceId. value is the field's format ("html", "date" or null), which decides how
 * the two values are shown; hint and multiLine are the edit settings its callers give (kept with
 * the state).
 */
public final class ValueEditDialog extends ChoiceDialogBase {
    public String value;
    public String hint;
    public boolean multiLine;

    @Override
    public String getDialogTag() {
        return "kpw.ebook.lookup.view.ValueEditDialog";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no saved state the fields keep their current values; only a restore overwrites
        // them.
        if (savedInstanceState != null) {
            value = savedInstanceState.getString("value");
            hint = savedInstanceState.getString("hint");
            multiLine = savedInstanceState.getBoolean("multiLine");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        HostActivity host = getHostActivity();
        // dialogArgs and instanceId are inherited fields; 500 and true are passed to LookupDialog
        // as given.
        LookupDialog dialog = new LookupDialog(host, getThemeResId(host), R.layout.kpw_ebook_lookup_internal_value_dialog, 500, true,
                dialogArgs, instanceId);
        // The four view fields are set before populate is called, so they are in place when it
        // runs.
        dialog.mBookChoice = dialog.findViewById(R.id.bookChoice);
        dialog.mBookValue = dialog.findViewById(R.id.bookValue);
        dialog.mLookupChoice = dialog.findViewById(R.id.lookupChoice);
        dialog.mLookupValue = dialog.findViewById(R.id.lookupValue);
        // Without an ActivityCallbacks host the dialog gets no source, no result receiver and no
        // title.
        if (host instanceof ActivityCallbacks) {
            dialog.source = (ActivityCallbacks) host;
            dialog.mResultReceiver = (ActivityCallbacks) host;
            dialog.setTitle(dialog.source.getMergeField(instanceId));
        }
        // After recreation the radio choice made before is kept.
        Boolean preferLookup = savedInstanceState != null && savedInstanceState.containsKey("lookupChecked")
                ? Boolean.valueOf(savedInstanceState.getBoolean("lookupChecked")) : null;
        // preferLookup is null when nothing was saved; otherwise it is the saved checked state of
        // the lookup choice.
        dialog.populate(value, dialogArgs, preferLookup);
        return dialog;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("value", value);
        outState.putString("hint", hint);
        outState.putBoolean("multiLine", multiLine);
        // getDialog returns null when no dialog exists; then lookupChecked is not written, and the
        // next onCreateDialog passes null to populate.
        LookupDialog dialog = (LookupDialog) getDialog();
        if (dialog != null) {
            outState.putBoolean("lookupChecked", dialog.getLookupChoice().isChecked());
        }
    }
}

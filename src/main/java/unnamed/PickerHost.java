/*
 * Keeps the picker's mode across fragment re-creation and builds a new FilePickerDialog from it
 * each time the dialog is created.
 */
package unnamed;

import android.app.Dialog;
import android.os.Bundle;

/**
 * The DialogFragment of a FilePickerDialog (tag "kpw.util.view.FilePickerDialog"; the instance id
 * is the picker's key). It makes the picker in its mode; the activity, a JsBridge, hosts it and
 * gives it its roots when it is shown (JsBridge.invokeCallback).
 */
public final class PickerHost extends BaseThemedDialogFragment {
    /** 0 files, 1 folders, 2 images (FilePickerDialog's modes). */
    public int mode;
    /** Cleared by FilePickerDialog.configure when the picker has this fragment as its presenter. */
    public boolean pickerPending;

    @Override
    public void onCreate(Bundle instanceState) {
        super.onCreate(instanceState);
        if (instanceState != null) {
            // Restored here because onCreate runs before onCreateDialog, so the rebuilt dialog
            // gets the mode it had.
            mode = instanceState.getInt("mode");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("mode", mode);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        HostActivity activity = requireHostActivity();
        FilePickerDialog dialog = new FilePickerDialog(activity, getThemeResId(activity), 0, instanceId);
        dialog.mode = mode;
        // mode indexes both resource arrays, so a value outside their range throws
        // ArrayIndexOutOfBoundsException.
        dialog.setTitle(FilePickerDialog.TITLE_RES_IDS[mode]);
        dialog.messageView.setText(FilePickerDialog.EMPTY_MESSAGE_RES_IDS[mode]);
        dialog.setFilter(null);
        if (activity instanceof JsBridge) {
            // An activity that is not a JsBridge leaves host unset.
            dialog.host = (JsBridge) activity;
        }
        return dialog;
    }

    @Override
    public String getDialogTag() {
        return "kpw.util.view.FilePickerDialog";
    }
}

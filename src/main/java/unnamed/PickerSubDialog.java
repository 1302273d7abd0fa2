/*
 * Builds the add-folder dialog anew on each creation and ties it to the activity.
 */
package unnamed;

import android.app.Dialog;
import android.os.Bundle;

/**
 * The DialogFragment of a FilePickerDialog's AddFolderDialog (tag "kpw.util.view.AddFolderDialog";
 * the instance id is the picker's key). The activity, a ValueListener, checks and takes the name.
 */
public final class PickerSubDialog extends BaseThemedDialogFragment {
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        HostActivity activity = requireHostActivity();
        AddFolderDialog dialog = new AddFolderDialog(activity, getThemeResId(activity), 0, true);
        // The picker's key travels with the dialog, so the entered name can be matched to its
        // picker.
        dialog.key = instanceId;
        if (activity instanceof ValueListener) {
            // Without a ValueListener activity the dialog gets no listener.
            dialog.listener = (ValueListener) activity;
        }
        return dialog;
    }

    @Override
    public String getDialogTag() {
        return "kpw.util.view.AddFolderDialog";
    }
}

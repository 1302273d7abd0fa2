/*
 * Confirms a FilePickerDialog choice. It reads the path and label from the navigator's current
 * entry in mode 1, or from the adapter's selected row otherwise. It then lets the host veto the
 * choice, notifies the host and dismisses the dialog.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;

import com.google.android.material.snackbar.Snackbar;

/**
 * A FilePickerDialog's OK button (kind 2): the chosen location (the current folder in folder
 * mode, else the selected file) goes to the host, which may refuse it with a message; an accepted
 * one closes the picker.
 */
public final class ConfirmClickListener implements View.OnClickListener {
    public final FilePickerDialog dialog;
    public final String key;

    /**
     * key is passed unchanged to both validateFolder and notifyEvent.
     */
    public ConfirmClickListener(FilePickerDialog dialog, String key, byte kind) {
        this.dialog = dialog;
        this.key = key;
    }

    @Override
    public final void onClick(View view) {
        String path;
        String label;
        if (dialog.mode == 1) {
            ActionItem current = dialog.navigator.getCurrentAction();
            // With no current folder, or no selected row below, the click does nothing and the
            // dialog stays open.
            if (current == null) {
                return;
            }
            path = current.id;
            label = current.label;
        } else {
            Bundle item = dialog.fileAdapter.getItem(dialog.fileAdapter.getSelectedPosition());
            if (item == null) {
                return;
            }
            path = item.getString("path");
            label = item.getString("filename");
        }
        JsBridge host = dialog.host;
        // Without a host there is nothing to validate or notify, and the dialog just closes.
        String message = host != null ? host.validateFolder(key, path, label) : null;
        // A non-null message means refusal. It is shown in a long snackbar on the dialog's view,
        // and the picker stays open for another choice.
        if (message != null) {
            Snackbar.make(dialog.dialogView, message, Snackbar.LENGTH_LONG).show();
            return;
        }
        if (host != null) {
            host.notifyEvent(key, path, label);
        }
        dialog.dismiss();
    }
}

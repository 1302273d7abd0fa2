/*
 * Intercepts Back on a FilePickerDialog and passes it to the dialog's navigator. Returning true
 * consumes the key. A false return, which covers other keys, the key-down and a failed navigateUp,
 * leaves the event to the dialog's own key handling.
 */
package unnamed;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * Key handling of a FilePickerDialog (kind 0): Back goes up one folder while the breadcrumb has
 * one to go back to, and closes the dialog otherwise.
 */
public final class DialogHook implements DialogInterface.OnKeyListener {
    public final FilePickerDialog dialog;

    public DialogHook(FilePickerDialog dialog, byte kind) {
        this.dialog = dialog;
    }

    @Override
    public final boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
        // On the key-up; when there is no folder to go up to, the dialog handles Back itself.
        return keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && dialog.navigator.navigateUp();
    }
}

/*
 * Handles clicks for a file picker dialog, with one listener class serving several buttons. A kind
 * byte picks the action: kind 0 reloads the breadcrumb bar's current directory, and kind 1 opens a
 * nested sub-dialog carrying the picker's key. Any other kind cancels the dialog. The first two
 * act only while the dialog's active flag is set, and that flag is read under the dialog's own
 * lock.
 */
package unnamed;

import android.view.View;

import kpw.util.view.BreadcrumbBar;

public final class BreadcrumbClickListener implements View.OnClickListener {
    public final byte kind;

    public final FilePickerDialog owner;

    public BreadcrumbClickListener(FilePickerDialog filePickerDialog, byte kind) {
        this.kind = kind;

        this.owner = filePickerDialog;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int kind = this.kind;
        FilePickerDialog filePickerDialog = this.owner;
        switch (kind) {
            case 0: {
                boolean active;
                // The flag is read while holding the dialog's monitor, so the read stays
                // consistent with other code that locks the dialog object.
                synchronized (filePickerDialog) {
                    active = filePickerDialog.active;
                }
                if (active) {
                    BreadcrumbBar breadcrumbBar = filePickerDialog.navigator;
                    if (breadcrumbBar == null) {
                        // Reports an unset navigator; the throw null keeps the branch from going
                        // on either way.
                        Assertions.throwUninitialized("mNavigator");
                        throw null;
                    }
                    ActionItem currentAction = breadcrumbBar.getCurrentAction();
                    // When the bar has no current action, nothing is loaded.
                    if (currentAction != null) {
                        filePickerDialog.loadDirectory(currentAction.id, null, false, false, true);
                    }
                }
                return;
            }
            case 1: {
                boolean active;
                synchronized (filePickerDialog) {
                    active = filePickerDialog.active;
                }
                if (active) {
                    HostActivity host = AppUtils.findActivity(filePickerDialog.getContext());
                    if (host != null) {
                        BaseThemedDialogFragment subDialog = new PickerSubDialog();
                        // The sub-dialog gets the picker's key and is marked nested before it is
                        // shown. When the context has no host activity, nothing is shown.
                        subDialog.instanceId = filePickerDialog.key;
                        subDialog.nested = true;
                        subDialog.showDialog(host);
                    }
                }
                return;
            }
            default:
                // Cancel does not check the active flag, unlike the other two kinds.
                filePickerDialog.cancel();
                return;
        }
    }
}

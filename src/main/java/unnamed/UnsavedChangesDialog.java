/*
 * Shows an apply/discard/cancel dialog for unsaved changes and passes the user's choice to a
 * listener looked up again on every event. The caller sets tag, cancelable and outsideCancel
 * before show(). Those three survive recreation through the instance-state bundle, but listener
 * does not.
 */
package unnamed;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import kpw.ebook.lookup.R;

/**
 * Asks what to do with unsaved changes: apply (positive), discard (negative) or go on editing
 * (cancel). The answer goes to listener, or, when that is null (as after recreation), to the host
 * activity if it is an UnsavedChangesListener; tag tells the listener which changes are meant.
 */
public final class UnsavedChangesDialog extends DialogFragment implements DialogInterface.OnClickListener {
    public UnsavedChangesListener listener;
    public boolean cancelable;
    public boolean outsideCancel;
    public String tag;

    public void show(FragmentActivity activity) {
        // Copied into the fragment before show, so the dialog it builds honours the field.
        setCancelable(cancelable);
        // The tag is also the fragment-manager tag the dialog is added under.
        show(activity.getSupportFragmentManager(), tag);
    }

    public UnsavedChangesListener getListener() {
        if (listener != null) {
            return listener;
        }
        return getActivity() instanceof UnsavedChangesListener ? (UnsavedChangesListener) getActivity() : null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            tag = savedInstanceState.getString("tag");
            cancelable = savedInstanceState.getBoolean("cancelable");
            // Keys that are absent give null and false, the Bundle defaults.
            outsideCancel = savedInstanceState.getBoolean("outsideCancel");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog dialog = new AlertDialog.Builder(requireActivity())
                .setMessage(R.string.kpw_ebook_lookup_activity_message_unsavedChanges)
                .setPositiveButton(R.string.kpw_ebook_lookup_activity_label_apply, this)
                .setNegativeButton(R.string.kpw_ebook_lookup_activity_label_discard, this)
                .setNeutralButton(R.string.kpw_ebook_lookup_view_label_cancel, this)
                .create();
        dialog.setCanceledOnTouchOutside(outsideCancel);
        UnsavedChangesListener target = getListener();
        if (target != null) {
            // Runs each time a dialog is built, including after recreation, so the listener is
            // told which dialog instance is now live.
            target.onDialogShown(tag, this);
        }
        return dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        UnsavedChangesListener target = getListener();
        if (target == null) {
            return;
        }
        // The neutral button reports nothing here. Like a cancel, it only ends in onDismiss.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            target.onDialogPositive(tag);
        } else if (which == DialogInterface.BUTTON_NEGATIVE) {
            target.onDialogNegative(tag);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        UnsavedChangesListener target = getListener();
        if (target != null) {
            // A button click also dismisses the dialog, so onDialogDismissed follows
            // onDialogPositive or onDialogNegative.
            target.onDialogDismissed(tag);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keys match those read back in onCreate.
        outState.putString("tag", tag);
        outState.putBoolean("cancelable", cancelable);
        outState.putBoolean("outsideCancel", outsideCancel);
    }
}

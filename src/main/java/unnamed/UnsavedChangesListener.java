/*
 * Four callbacks for an UnsavedChangesDialog: one per button, one when it appears, which also
 * hands over the dialog object, and one when it goes away.
 */
package unnamed;

/**
 * Receives the answer of an UnsavedChangesDialog, by the dialog's tag.
 */
public interface UnsavedChangesListener {
    void onDialogPositive(String tag);

    void onDialogNegative(String tag);

    void onDialogShown(String tag, UnsavedChangesDialog dialog);

    void onDialogDismissed(String tag);
}

/*
 * When run, nulls the static activeDialogKey that all BaseThemedDialogFragment instances share.
 */
package unnamed;

/**
 * Frees the shown-dialog key some time after a dialog was shown, so the same dialog can be shown
 * again even when its dismissal was never seen.
 */
public final class ClearKeyRunnable implements Runnable {
    @Override
    public final void run() {
        BaseThemedDialogFragment.activeDialogKey = null;
    }
}

/*
 * Calls postWhenWindowReady again with one fewer retry each time it runs. For example, a runnable
 * made with 3 asks for 2, which bounds how often the set-up is tried.
 */
package unnamed;

/**
 * Tries the dialog fragment's window set-up again, with one retry fewer.
 */
public final class RetryRunnable implements Runnable {
    public final BaseThemedDialogFragment fragment;
    public final int retryCount;

    public RetryRunnable(BaseThemedDialogFragment fragment, int retryCount, byte kind) {
        this.fragment = fragment;
        this.retryCount = retryCount;
    }

    @Override
    public final void run() {
        fragment.postWhenWindowReady(retryCount - 1);
    }
}

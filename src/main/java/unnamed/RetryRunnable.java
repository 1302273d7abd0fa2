package unnamed;

/**
 * Tries the dialog fragment's window set-up again, with one retry fewer.
 */
public final class RetryRunnable implements Runnable {
    public final BaseThemedDialogFragment fragment;
    public final int retryCount;
    public final byte kind;

    public RetryRunnable(BaseThemedDialogFragment fragment, int retryCount, byte kind) {
        this.fragment = fragment;
        this.retryCount = retryCount;
        this.kind = kind;
    }

    @Override
    public final void run() {
        fragment.postWhenWindowReady(retryCount - 1);
    }
}

/*
 * Puts a SlushBucket's saved add-entry text back when run, passing along the retry count.
 */
package unnamed;

import android.os.Bundle;

import kpw.util.view.SlushBucket;

/**
 * Kind 6: puts a SlushBucket's saved add-entry text back on a later pass of the main looper,
 * counting the retries down.
 */
public final class RestoreEntryRunnable implements Runnable {
    public final SlushBucket bucket;
    public final Bundle savedState;
    public final IntValue retries;

    public RestoreEntryRunnable(SlushBucket bucket, Bundle savedState, IntValue retries, byte kind) {
        this.bucket = bucket;
        this.savedState = savedState;
        this.retries = retries;
    }

    @Override
    public void run() {
        // retries.value is read when the runnable runs, not when it was posted, so a count changed
        // in the shared IntValue in the meantime is the one used.
        bucket.restoreAddEntry(retries.value, savedState);
    }
}

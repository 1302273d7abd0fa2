/*
 * Gives a SlushBucket its choices and chosen lists when run, with the current retry count.
 */
package unnamed;

import android.os.Bundle;

import java.util.ArrayList;

import kpw.util.view.SlushBucket;

/**
 * Kind 1: hands a SlushBucket its lists on a later pass of the main looper, counting the retries
 * down.
 */
public final class SetItemsRunnable implements Runnable {
    public final SlushBucket bucket;
    public final ArrayList<Bundle> choices;
    public final ArrayList<Bundle> chosen;
    public final IntValue retries;

    public SetItemsRunnable(SlushBucket bucket, ArrayList<Bundle> choices, ArrayList<Bundle> chosen, IntValue retries, byte kind) {
        this.bucket = bucket;
        this.choices = choices;
        this.chosen = chosen;
        this.retries = retries;
    }

    @Override
    public void run() {
        // retries.value is read at run time from the shared IntValue, so a count lowered after
        // posting is what setItemsWhenReady gets; both lists are passed by reference.
        bucket.setItemsWhenReady(choices, chosen, retries.value);
    }
}

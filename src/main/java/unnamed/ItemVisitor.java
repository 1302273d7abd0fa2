/*
 * Comparator for the Bundles a SlushBucket lists, comparing the names SlushBucket.getDisplayName
 * gives for them.
 */
package unnamed;

import android.os.Bundle;

import java.util.Comparator;

import kpw.util.view.SlushBucket;

/**
 * Orders a SlushBucket's choices by their display names, ignoring case unless the bucket is case
 * sensitive.
 */
public final class ItemVisitor implements Comparator<Bundle> {
    public final SlushBucket bucket;

    public ItemVisitor(SlushBucket bucket) {
        this.bucket = bucket;
    }

    @Override
    public int compare(Bundle a, Bundle b) {
        String nameA = SlushBucket.getDisplayName(a);
        String nameB = SlushBucket.getDisplayName(b);
        // mCaseSensitive is read on every comparison, so a sort uses the flag's value at that
        // time. Ignoring case, "apple" sorts before "Banana"; with case it sorts after.
        return bucket.mCaseSensitive ? nameA.compareTo(nameB) : nameA.compareToIgnoreCase(nameB);
    }
}

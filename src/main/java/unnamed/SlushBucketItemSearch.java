/*
 * A prefix search over one of a SlushBucket's two lists: mode 0 searches mChoices and any other
 * mode searches mChosen. Titles come from getDisplayName in every mode, so the mode changes only
 * the list that is searched.
 */
package unnamed;

import android.os.Bundle;

import java.util.ArrayList;

import kpw.util.view.SlushBucket;

public final class SlushBucketItemSearch extends PrefixSearch {
    public final byte mode;
    public final SlushBucket bucket;

    public SlushBucketItemSearch(SlushBucket bucket, byte mode) {
        super();
        this.mode = mode;
        this.bucket = bucket;
    }

    @Override
    public final String getTitle(Bundle bundle) {
        byte mode = this.mode;
        bundle.getClass();
        switch (mode) {
            case 0:
                return SlushBucket.getDisplayName(bundle);
            default:
                return SlushBucket.getDisplayName(bundle);
        }
    }

    @Override
    public final ArrayList getItems() {
        byte mode = this.mode;
        SlushBucket slushBucket = this.bucket;
        // The list is read from the bucket on each call, so searches see its current contents.
        switch (mode) {
            case 0:
                return slushBucket.mChoices;
            default:
                return slushBucket.mChosen;
        }
    }
}

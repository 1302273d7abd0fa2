/*
 * Wraps one BookInfoLookup reference in a final field, so both fragments reach the activity
 * through the same holder.
 */
package unnamed;

import kpw.ebook.lookup.activity.BookInfoLookup;

/**
 * The lookup activity as its two fragments hold it, set by the activity once it has found them.
 */
public final class ActivityHolder {
    public final BookInfoLookup activity;

    public ActivityHolder(BookInfoLookup activity) {
        this.activity = activity;
    }
}

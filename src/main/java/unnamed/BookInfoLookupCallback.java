package unnamed;

import android.os.Bundle;
import android.os.Handler;

import java.util.ArrayList;

import kpw.ebook.lookup.R;
import kpw.ebook.lookup.activity.BookInfoLookupFragment;

/**
 * Receives one lookup page for the fragment. Both callbacks do nothing once the fragment's
 * overrides report it detached, so a late result never touches a dead view.
 */
public final class BookInfoLookupCallback extends ProgressListener {
    public final String query;
    public final ArrayList keywords;
    public final String language;
    public final Bundle extras;
    public final int pageSize;
    public final boolean refresh;
    public final BookInfoLookupFragment fragment;

    public BookInfoLookupCallback(BookInfoLookupFragment fragment, String query, ArrayList keywords, String language, Bundle extras, int pageSize, boolean refresh) {
        // The request id is the provider binding's (pageSize holds the provider id), so a new
        // lookup on that provider cancels this one; the callbacks come on the fragment's handler.
        super(fragment.getServiceRegistry().requestId(pageSize), (Handler) fragment.getServiceRegistry().handler);
        this.fragment = fragment;
        this.query = query;
        this.keywords = keywords;
        this.language = language;
        this.extras = extras;
        this.pageSize = pageSize;
        this.refresh = refresh;
    }

    @Override
    public final void onError(Throwable err) {
        BookInfoLookupFragment frag = fragment;
        if (!frag.getServiceRegistry().destroyed) {
            if (err != null) {
                // A BookLookupException shows its own message; any other error the lookup-failed
                // message with the error. A null error just ends the lookup with no message.
                if (err instanceof BookLookupException) {
                    frag.showMessage(false, ((BookLookupException) err).getMessage(), false, null, true);
                } else {
                    BookInfoLookupFragment.showMessageRes(frag, false, R.string.kpw_ebook_lookup_activity_message_lookupFailed, false, err, 16);
                }
            }

            frag.mLookupDialogShown = false;
        }
    }

    @Override
    public final void onReceiveResult(Bundle params) {
        BookInfoLookupFragment frag = fragment;
        if (!frag.getServiceRegistry().destroyed) {
            if (params != null) {
                ArrayList lookupResults = Assertions.getParcelableArrayList("lookup", params);
                if (lookupResults != null) {
                    frag.mStandbyBooks.addAll(lookupResults);
                }
                frag.mPartialBooks = Assertions.getParcelableArrayList("partial", params);
                // A negative offset is clamped to 0, which means no further pages. The more button
                // shows only for a positive offset.
                int nextOffset = params.getInt("nextOffset");
                if (nextOffset < 0) {
                    nextOffset = 0;
                }
                frag.mNextOffset = nextOffset;
                frag.setMoreButtonVisible(nextOffset > 0);
            } else {
                frag.setMoreButtonVisible(false);
                frag.mNextOffset = 0;
            }

            // Too few results while more pages remain: fetch the next page first
            boolean needMore = frag.mStandbyBooks.size() < 10 && frag.mNextOffset != 0;
            // While fewer than 10 books are buffered, the fetch repeats with the same query and
            // flags, so mLookupDialogShown stays true until this settles.
            if (needMore) {
                boolean refreshList = refresh;
                boolean byIsbn = frag.mLookupByIsbn;
                frag.runLookup(query, keywords, language, extras, pageSize, true, false, refreshList, byIsbn);
            } else {
                boolean replace = true;
                // The standby books are taken with replace set to false while pages remain, and
                // true once none do.
                if (frag.mNextOffset != 0) {
                    replace = false;
                }

                frag.addResults(frag.takeStandbyBooks(replace), refresh);
                frag.mLookupDialogShown = false;
            }
        }
    }
}

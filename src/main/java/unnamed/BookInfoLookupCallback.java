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
        this.fragment = fragment;
        // Progress is sized by pageSize, and the callbacks are delivered on the fragment's
        // handler.
        super(fragment.getOverrides().createProgress(pageSize), (Handler) fragment.getOverrides().handler);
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
        if (!frag.getOverrides().detached) {
            if (err != null) {
                // Only the two lookup exception types show a message. A null or any other error
                // just ends the lookup with no message.
                if (err instanceof BookLookupException) {
                    frag.showDockMessage(false, ((BookLookupException) err).getMessage(), false, null, true);
                } else if (err instanceof LookupException) {
                    BookInfoLookupFragment.showMessageFor(frag, false, R.string.kpw_ebook_lookup_activity_message_lookupFailed, false, err, 16);
                }
            }

            frag.lookupInProgress = false;
        }
    }

    @Override
    public final void onSuccess(Bundle params) {
        BookInfoLookupFragment frag = fragment;
        if (!frag.getOverrides().detached) {
            if (params != null) {
                ArrayList lookupResults = Checks.getList("lookup", params);
                if (lookupResults != null) {
                    frag.standbyBooks.addAll(lookupResults);
                }
                frag.partialBooks = Checks.getList("partial", params);
                // A negative offset is clamped to 0, which means no further pages. The more button
                // shows only for a positive offset.
                int nextOffset = params.getInt("nextOffset");
                if (nextOffset < 0) {
                    nextOffset = 0;
                }
                frag.nextOffset = nextOffset;
                frag.setMoreButtonVisible(nextOffset > 0);
            } else {
                frag.setMoreButtonVisible(false);
                frag.nextOffset = 0;
            }

            // Too few results while more pages remain: fetch the next page first
            boolean needMore = frag.standbyBooks.size() < 10 && frag.nextOffset != 0;
            // While fewer than 10 books are buffered, the fetch repeats with the same query and
            // flags, so lookupInProgress stays true until this settles.
            if (needMore) {
                boolean refreshList = refresh;
                boolean byIsbn = frag.lookupByIsbn;
                frag.runLookup(query, keywords, language, extras, pageSize, true, false, refreshList, byIsbn);
            } else {
                boolean replace = true;
                // The standby books are taken with replace set to false while pages remain, and
                // true once none do.
                if (frag.nextOffset != 0) {
                    replace = false;
                }

                frag.addLookupResults(frag.takeStandbyBooks(replace), refresh);
                frag.lookupInProgress = false;
            }
        }
    }
}

package unnamed;

import android.os.Bundle;

import java.util.ArrayList;

import kpw.ebook.lookup.R;
import kpw.ebook.lookup.activity.BookInfoLookupFragment;

/**
 * Receives one lookup page for the fragment. Both callbacks do nothing once the fragment's
 * overrides report it detached, so a late result never touches a dead view.
 */
public final class BookInfoLookupCallback extends ProgressListener {
    public final String title;
    public final ArrayList authors;
    public final String isbn;
    public final Bundle extras;
    public final int providerId;
    public final boolean keepResults;
    public final BookInfoLookupFragment fragment;

    public BookInfoLookupCallback(BookInfoLookupFragment fragment, String title, ArrayList authors, String isbn, Bundle extras, int providerId, boolean keepResults) {
        // The request id is the provider binding's, so a new lookup on that provider cancels this
        // one; the callbacks come on the fragment's handler.
        super(fragment.getServiceRegistry().requestId(providerId), fragment.getServiceRegistry().handler);
        this.fragment = fragment;
        this.title = title;
        this.authors = authors;
        this.isbn = isbn;
        this.extras = extras;
        this.providerId = providerId;
        this.keepResults = keepResults;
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
    public final void onReceiveResult(Bundle result) {
        BookInfoLookupFragment frag = fragment;
        if (!frag.getServiceRegistry().destroyed) {
            if (result != null) {
                ArrayList lookupResults = Assertions.getParcelableArrayList("lookup", result);
                if (lookupResults != null) {
                    frag.mStandbyBooks.addAll(lookupResults);
                }
                frag.mPartialBooks = Assertions.getParcelableArrayList("partial", result);
                // A negative offset is clamped to 0, which means no further pages. The more button
                // shows only for a positive offset.
                int nextOffset = result.getInt("nextOffset");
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
                frag.runLookup(title, authors, isbn, extras, providerId, true, false, keepResults, frag.mLookupByIsbn);
            } else {
                boolean replace = true;
                // The standby books are taken with replace set to false while pages remain, and
                // true once none do.
                if (frag.mNextOffset != 0) {
                    replace = false;
                }

                frag.addResults(frag.takeStandbyBooks(replace), keepResults);
                frag.mLookupDialogShown = false;
            }
        }
    }
}

/*
 * readArguments fills the book fields from the launch extras, and onSaveInstanceState writes the
 * same keys back, so readArguments can later read the saved state too. getNewCoverPath and
 * loadCover work from those fields. The first builds a per-session cache path named by the book
 * id. The second chooses how a CoverLoader is built and queues it on the given service.
 */
package unnamed;

import android.os.Bundle;

import kpw.ebook.lookup.service.CoverService;

/**
 * The base of the lookup screen's two fragments (BookInfoLookupFragment, BookInfoMergeFragment):
 * the book the ebook app sent (read from the intent extras, and kept in the saved state), the
 * book's cover, and the path a chosen cover is copied to before it is saved.
 */
public abstract class BaseFragment extends FragmentBase {
    /** The app's storage index (the same as the home screen's): names the cache folders. */
    public int sessionId = 1;
    public long bookId;
    /** The book's metadata: field name → field descriptor (BookMetadata.getFieldDescriptor) with "values". */
    public Bundle metadata = new Bundle();
    public String coverImageUri;
    public String bookLocation;
    public String coverCachePath;
    public String coverUserPath;
    /** Set by the activity once the fragment's content has been asked for. */
    public boolean readyToShow;

    /** Reads the book from the intent extras or from the saved state. */
    public void readArguments(Bundle args) {
        if (args == null) {
            // A null bundle leaves every field as it was, including the empty metadata default.
            return;
        }
        // A missing id reads as 0.
        bookId = args.getLong("bookId");
        Bundle bookMetadata = args.getBundle("metadata");
        // Metadata is never left null, so later field lookups need no null check.
        metadata = bookMetadata != null ? bookMetadata : new Bundle();
        coverImageUri = args.getString("coverImageUri");
        bookLocation = args.getString("bookLocation");
        coverCachePath = args.getString("coverCachePath");
        coverUserPath = args.getString("coverUserPath");
    }

    @Override
    public void onSaveInstanceState(Bundle state) {
        super.onSaveInstanceState(state);
        state.putLong("bookId", bookId);
        state.putBundle("metadata", metadata);
        state.putString("coverImageUri", coverImageUri);
        state.putString("bookLocation", bookLocation);
        state.putString("coverCachePath", coverCachePath);
        state.putString("coverUserPath", coverUserPath);
    }

    /** Where a chosen cover is copied before it is saved: <cache>/coverOverride/<session>/<bookId>. */
    public String getNewCoverPath() {
        // Example: book 42 in session 1 gives the session-1 coverOverride cache folder followed by
        // "/42".
        return Collections2.getCacheDir(requireContext(), sessionId, "coverOverride").getPath() + "/" + bookId;
    }

    /**
     * Loads the book's own cover at the given size (an index of COVER_SIZES): from coverImageUri
     * when the ebook app gave one, else from the cover caches, the files beside the book, or the
     * "cover" value (a path, or an entry of the book file).
     */
    public void loadCover(CoverService service, int size, String cover, ProgressListener listener) {
        if (coverImageUri != null) {
            // With a URI, only that URI, the size and the listener are used, and the cache, user
            // and book paths are ignored.
            service.execute(new CoverLoader(service, coverImageUri, size, listener));
        } else {
            service.execute(new CoverLoader(service, coverCachePath, coverUserPath, bookId, size, bookLocation, cover, listener));
        }
    }
}

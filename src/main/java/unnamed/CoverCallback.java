/*
 * Chains the steps of one lookup page request; each step is a new CoverCallback that forwards to
 * the same outer callback. The first instance holds a query and fetches it into a fresh temp file
 * path. It passes a second instance holding that path as the fetch's listener. The second instance
 * checks the status, parses the body into a page and delivers the page when it is complete. Errors
 * from every step go to the outer callback.
 */
package unnamed;

import android.os.Bundle;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import kpw.rest.image.service.ImageService;

/**
 * The two steps of one lookup page. Made with a query, it runs that query once the cover folder is
 * cleared; made with a result path, it reads the search response into the page and hands it to
 * the lookup's callback, at once or once its work details and covers are in.
 */
public final class CoverCallback extends ProgressListener {
    public final OpenLibraryLookup lookup;
    public final String query;
    public final ImageService imageService;
    public final int pageSize;
    public final int offset;
    public final String coverDir;
    public final String resultPath;
    public final ArrayList<String> partialBooks;
    public final ProgressListener callback;

    /** Runs query once the cover folder is cleared. */
    public CoverCallback(OpenLibraryLookup lookup, String query, ImageService imageService, int pageSize, int offset, String coverDir, ArrayList<String> partialBooks, ProgressListener callback) {
        this(lookup, query, imageService, pageSize, offset, coverDir, null, partialBooks, callback);
    }

    /** Reads the search response; resultPath is the file the body was saved to, or null. */
    public CoverCallback(OpenLibraryLookup lookup, ImageService imageService, int pageSize, int offset, String coverDir, String resultPath, ArrayList<String> partialBooks, ProgressListener callback) {
        this(lookup, null, imageService, pageSize, offset, coverDir, resultPath, partialBooks, callback);
    }

    private CoverCallback(OpenLibraryLookup lookup, String query, ImageService imageService, int pageSize, int offset, String coverDir, String resultPath, ArrayList<String> partialBooks, ProgressListener callback) {
        // Uses the outer callback's request id and handler, so every step belongs to the same
        // request.
        super(callback.requestId, callback.handler);
        this.lookup = lookup;
        this.query = query;
        this.imageService = imageService;
        this.pageSize = pageSize;
        this.offset = offset;
        this.coverDir = coverDir;
        this.resultPath = resultPath;
        this.partialBooks = partialBooks;
        this.callback = callback;
    }

    @Override
    public boolean isCancelled() {
        // A step counts as cancelled once the outer callback is, so cancelling the caller covers
        // every pending step.
        return super.isCancelled() || callback.isCancelled();
    }

    @Override
    public void onError(Throwable th) {
        callback.onError(th);
    }

    @Override
    public void onReceiveResult(Bundle bundle) {
        try {
            // On the query step the bundle is ignored; only the arrival of the call matters.
            if (query != null) {
                // Each fetch gets its own temp path, which the next step receives as resultPath.
                String path = lookup.createTempFilePath();
                lookup.fetchUrl(query, path, new CoverCallback(lookup, imageService, pageSize, offset, coverDir, path, partialBooks, callback));
                return;
            }
            RestResponse response = bundle != null ? (RestResponse) bundle.getSerializable("restResponse") : null;
            // A missing response or status counts as 0 and fails the 2xx check like any other
            // non-success code; a 404 reports ResponseStatusException(404).
            int statusCode = response != null && response.statusCode != null ? response.statusCode : 0;
            if (statusCode < 200 || statusCode >= 300) {
                callback.onError(new ResponseStatusException(statusCode));
                return;
            }
            // The body bytes are decoded as UTF-8; a null body passes null content to the page
            // parser.
            String content = response.body != null ? new String(response.body, StandardCharsets.UTF_8) : null;
            // Starts with no value; only a TRUE that fetchLookupPage leaves in it makes this step
            // deliver the page.
            BundleKeyProvider pageComplete = new BundleKeyProvider(null);
            Bundle page = lookup.fetchLookupPage(imageService, content, pageSize, offset, coverDir, resultPath, partialBooks, callback, pageComplete);
            // FALSE: the work and cover requests deliver the page when they are done.
            if (Boolean.TRUE.equals(pageComplete.value)) {
                callback.onReceiveResult(page);
            }
        } catch (Throwable e) {
            // Any throwable, including a parse failure, goes to the outer callback instead of
            // escaping.
            callback.onError(e);
        }
    }
}

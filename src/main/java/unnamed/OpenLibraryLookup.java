/*
 * Builds Open Library search.json URLs for ISBN or title and author queries, and drives the paging
 * of results and the download of cover images. loadCover sends a first-page request through the
 * cover service and later pages through fetchUrl. fetchLookupPage turns parsed results into a
 * bundle holding the result list and next offset, then hands any collected image ids to
 * fetchBatch. normalizeKey, makeCachePath and createTempFilePath are overridable hooks that decide
 * how an id maps to a URL and to file paths.
 */
package unnamed;

import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.regex.Pattern;

import kpw.ebook.lookup.service.CoverService;
import kpw.rest.image.service.ImageService;

public abstract class OpenLibraryLookup extends AsyncLookupBase {

    public static final int START_OFFSET = 0;

    public int getPageSize() {
        return 10;
    }

    /**
     * Returns null when isbn is null or blank; limit and page follow only an isbn term. pageSize
     * must be nonzero, since page is offset / pageSize + 1: pageSize = 10, offset = 20 gives
     * page 3.
     */
    public String buildIsbnSearchUrl(String isbn, Bundle requestProperties, int pageSize, int offset) {
        StringBuilder sb = new StringBuilder();
        if (isbn != null) {
            // Trimmed value with ':', '!' and '?' removed, then URL-encoded
            String trimmed = isbn.trim();
            if (trimmed.length() > 0) {
                sb.append(MessageFormat.format("isbn={0}", Uri.encode(Pattern.compile("[:!?]").matcher(trimmed).replaceAll(""))));
            }
        }
        if (sb.length() > 0) {
            // String.valueOf keeps MessageFormat from applying locale number formatting, which
            // would turn a value such as 1000 into 1,000.
            sb.append(MessageFormat.format("&limit={0}", String.valueOf(pageSize)));
            sb.append(MessageFormat.format("&page={0}", String.valueOf(offset / pageSize + 1)));
        }
        return sb.length() > 0 ? "https://openlibrary.org/search.json?" + sb : null;
    }

    /**
     * Returns null when the title and every author are null or blank; a null element inside
     * authors throws at trim. Example: title "Dune", authors ["Frank Herbert"], pageSize 10,
     * offset 0 gives title=Dune&author=Frank%20Herbert&limit=10&page=1.
     */
    public String buildSearchUrl(String title, ArrayList<String> authors, Bundle requestProperties, int pageSize, int offset) {
        StringBuilder sb = new StringBuilder();
        if (title != null) {
            // Trimmed value with ':', '!' and '?' removed, then URL-encoded
            String trimmed = title.trim();
            if (trimmed.length() > 0) {
                sb.append(MessageFormat.format("title={0}", Uri.encode(Pattern.compile("[:!?]").matcher(trimmed).replaceAll(""))));
            }
        }
        if (authors != null) {
            for (String author : authors) {
                String trimmedAuthor = author.trim();
                if (trimmedAuthor.length() > 0) {
                    // The separator goes only between terms, so a query with authors and no title
                    // starts directly with author=.
                    if (sb.length() > 0) {
                        sb.append("&");
                    }
                    sb.append(MessageFormat.format("author={0}", Uri.encode(Pattern.compile("[:!?]").matcher(trimmedAuthor).replaceAll(""))));
                }
            }
        }
        if (sb.length() > 0) {
            sb.append(MessageFormat.format("&limit={0}", String.valueOf(pageSize)));
            sb.append(MessageFormat.format("&page={0}", String.valueOf(offset / pageSize + 1)));
        }
        return sb.length() > 0 ? "https://openlibrary.org/search.json?" + sb : null;
    }

    public String makeCachePath(String id, String coverDir) {
        return UiUtils.toFeedbooksPath(id, coverDir);
    }

    /**
     * Identity by default, so fetchBatch requests each id as its own URL unless a subclass maps
     * it.
     */
    public String normalizeKey(String str) {
        return str;
    }

    public String createTempFilePath() {
        return null;
    }

    /**
     * bundleKeyProvider.value starts as TRUE and becomes FALSE only when image requests are
     * started. Returns null rather than an empty bundle when parsing yields no result list.
     */
    public Bundle fetchLookupPage(ImageService imageService, String content, int pageSize, int offset, String coverDir, String resultPath, ArrayList<String> partialBooks, ProgressListener progressListener, BundleKeyProvider bundleKeyProvider) {
        Bundle bundle = new Bundle();
        bundleKeyProvider.value = Boolean.TRUE;

        FileUtils.createDirectory(coverDir + "/feedbooks", true);
        try {
            // A fresh holder that parseResults may fill with the next offset; when it stays null,
            // no nextOffset key is written.
            BundleKeyProvider offsetHandler = new BundleKeyProvider(null);
            ArrayList<String> imageIds = new ArrayList<>();
            ArrayList<Bundle> searchResults = new CrashConfig(coverDir, resultPath).parseResults(offsetHandler, imageIds);
            if (searchResults != null) {
                bundle.putParcelableArrayList("lookup", searchResults);
                Object nextOffset = offsetHandler.value;
                if (nextOffset != null) {
                    // Stored one less than the parsed value, so a parsed 21 is saved as 20.
                    bundle.putInt("nextOffset", ((Number) nextOffset).intValue() - 1);
                }
                if (!imageIds.isEmpty()) {
                    bundleKeyProvider.value = Boolean.FALSE;
                    fetchBatch(imageService, imageIds, bundle, coverDir, progressListener);
                }
            }
        } finally {
            // Runs even when parsing throws, so the parent folder of resultPath is removed on every
            // path.
            if (resultPath != null) {
                FileUtils.deleteDirectory(new File(resultPath).getParentFile());
            }
        }
        if (!bundle.isEmpty()) {
            return bundle;
        }
        return null;
    }

    @Override
    public Bundle getDefaultHeaders() {
        return null;
    }

    /**
     * A null url does no work and reports a null result to loadCallback at once. The first-page
     * callback carries the url, while the later-page callback carries the temp path instead.
     */
    public final void loadCover(ImageService imageService, CoverService coverService, String url, int pageSize, int offset, String coverDir, ArrayList<String> partialBooks, BookInfoLookupCallback loadCallback) {
        if (url != null) {
            // A non-positive offset (the first page) goes through the cover service. Otherwise
            // fetchUrl gets the temp path, which is null unless a subclass overrides
            // createTempFilePath.
            if (offset <= 0) {
                CoverCallback coverCallback;
                coverCallback = new CoverCallback(this, url, imageService, pageSize, offset, coverDir, partialBooks, loadCallback);
                coverService.execute(new CoverRequest(coverService, coverDir, coverCallback));
            } else {
                String tempPath = createTempFilePath();
                fetchUrl(url, tempPath, new CoverCallback(this, imageService, pageSize, offset, coverDir, tempPath, partialBooks, loadCallback));
            }
        } else {
            loadCallback.onReceiveResult(null);
        }
    }

    /** Starts image requests for at most five of the queued ids. */
    public final void fetchBatch(ImageService service, ArrayList<String> arrayList, Bundle bundle, String coverDir, ProgressListener listener) {
        // One BatchContext is shared by every request started in this call, and it holds the same
        // list from which ids are taken.
        BatchContext batchContext = new BatchContext(this, bundle, arrayList, coverDir, service, listener);
        int count = 0;
        while (count < 5) {
            if (arrayList.isEmpty()) {
                return;
            }

            // Taking ids from the front removes them from arrayList, so later batches see only the
            // ids not yet requested; with fewer than five ids the loop ends early at the empty
            // check.
            String id = arrayList.remove(0);
            String url = normalizeKey(id);
            String cachePath = makeCachePath(id, coverDir);
            HomeLoadCallback homeLoadCallback = new HomeLoadCallback(service, batchContext);
            service.fetchUrl(url, cachePath, homeLoadCallback);
            count++;
        }
    }

}

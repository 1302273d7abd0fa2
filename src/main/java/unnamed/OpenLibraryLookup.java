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
     * Returns null when str is null or blank; limit and page follow only an isbn term. i must be
     * nonzero, since page is i2 / i + 1: i = 10, i2 = 20 gives page 3.
     */
    public String buildIsbnSearchUrl(String str, Bundle requestProperties, int i, int i2) {
        StringBuilder sb = new StringBuilder();
        if (str != null) {
            // Trimmed value with ':', '!' and '?' removed, then URL-encoded
            String obj = str.trim();
            if (obj.length() > 0) {
                sb.append(MessageFormat.format("isbn={0}", Uri.encode(Pattern.compile("[:!?]").matcher(obj).replaceAll(""))));
            }
        }
        if (sb.length() > 0) {
            sb.append(MessageFormat.format("&limit={0}", String.valueOf(i)));
            sb.append(MessageFormat.format("&page={0}", String.valueOf(i2 / i + 1)));
        }
        String sb2 = sb.length() > 0 ? "https://openlibrary.org/search.json?" + sb : null;
        return sb2;
    }

    /**
     * Joins the title and non-blank author terms with '&'. Returns null when no term remains, so
     * no URL is built without a search term. Paging works as in buildIsbnSearchUrl.
     */
    public String buildSearchUrl(String str, ArrayList<String> arrayList, Bundle requestProperties, int i, int i2) {
        StringBuilder sb = new StringBuilder();
        if (str != null) {
            // Trimmed value with ':', '!' and '?' removed, then URL-encoded
            String obj = str.trim();
            if (obj.length() > 0) {
                sb.append(MessageFormat.format("title={0}", Uri.encode(Pattern.compile("[:!?]").matcher(obj).replaceAll(""))));
            }
        }
        if (arrayList != null) {
            for (String obj2 : arrayList) {
                String obj3 = obj2.trim();
                if (obj3.length() > 0) {
                    if (sb.length() > 0) {
                        sb.append("&");
                    }
                    sb.append(MessageFormat.format("author={0}", Uri.encode(Pattern.compile("[:!?]").matcher(obj3).replaceAll(""))));
                }
            }
        }
        if (sb.length() > 0) {
            sb.append(MessageFormat.format("&limit={0}", String.valueOf(i)));
            sb.append(MessageFormat.format("&page={0}", String.valueOf(i2 / i + 1)));
        }
        return sb.length() > 0 ? "https://openlibrary.org/search.json?" + sb : null;
    }

    public String makeCachePath(String str, String str2) {
        return UiUtils.toFeedbooksPath(str, str2);
    }

    public String normalizeKey(String str) {
        return str;
    }

    public String createTempFilePath() {
        return null;
    }

    public Bundle fetchLookupPage(ImageService homeService, String str, int i, int i2, String feedbackFolder, String str4, ArrayList<String> arrayList, ProgressListener progressListener, BundleKeyProvider bundleKeyProvider) {
        Bundle bundle = new Bundle();
        // Stays TRUE unless image loads are queued below.
        bundleKeyProvider.value = Boolean.TRUE;

        FileUtils.createDirectory(feedbackFolder + "/feedbooks", true);
        try {
            BundleKeyProvider offsetHandler = new BundleKeyProvider(null);
            ArrayList<String> arrayList2 = new ArrayList<>();
            ArrayList<Bundle> searchResults = new CrashConfig(feedbackFolder, str4).parseResults(offsetHandler, arrayList2);
            if (searchResults != null) {
                bundle.putParcelableArrayList("lookup", searchResults);
                Object nextOffset = offsetHandler.value;
                if (nextOffset != null) {
                    // The parsed offset is stored one lower, so 11 becomes 10.
                    bundle.putInt("nextOffset", ((Number) nextOffset).intValue() - 1);
                }
                if (!arrayList2.isEmpty()) {
                    bundleKeyProvider.value = Boolean.FALSE;
                    fetchBatch(homeService, arrayList2, bundle, feedbackFolder, progressListener);
                }
            }
        } finally {
            // Runs even when parsing throws, so the parent folder of str4 is removed on every
            // path.
            if (str4 != null) {
                FileUtils.deleteDirectory(new File(str4).getParentFile());
            }
        }
        // An empty result yields null, never an empty Bundle.
        if (!bundle.isEmpty()) {
            return bundle;
        }
        return null;
    }

    @Override
    public Bundle getDefaultHeaders() {
        return null;
    }

    public final void loadCover(ImageService homeService, CoverService service, String str, int offset, int limit, String id, ArrayList<String> arrayList, BookInfoLookupCallback loadCallback) {
        if (str != null) {
            // A non-positive limit goes through the cover service. Otherwise fetchUrl gets the
            // temp path, which is null unless a subclass overrides createTempFilePath.
            if (limit <= 0) {
                CoverCallback coverCallback;
                coverCallback = new CoverCallback(this, str, homeService, offset, limit, id, arrayList, loadCallback);
                service.execute(new CoverRequest(service, id, coverCallback));
            } else {
                String str3 = createTempFilePath();
                fetchUrl(str, str3, new CoverCallback(this, homeService, offset, limit, id, str3, arrayList, loadCallback));
            }
        } else {
            // With no query the callback still completes, with null.
            loadCallback.onReceiveResult(null);
        }
    }

    /** Starts image requests for at most five of the queued ids. */
    public final void fetchBatch(ImageService service, ArrayList<String> arrayList, Bundle bundle, String str, ProgressListener listener) {
        BatchContext batchContext = new BatchContext(this, bundle, arrayList, str, service, listener);
        int index2 = 0;
        // Ids are taken from the front and removed. Any beyond five stay in arrayList, which
        // batchContext also holds.
        while (index2 < 5) {
            if (arrayList.isEmpty()) {
                return;
            }

            String id = arrayList.remove(0);
            String home2 = normalizeKey(id);
            String str3 = makeCachePath(id, str);
            HomeLoadCallback homeLoadCallback = new HomeLoadCallback(service, batchContext);
            service.fetchUrl(home2, str3, homeLoadCallback);
            index2++;
        }
    }

}

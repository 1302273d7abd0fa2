/*
 * Holds the shared state of one page's cover downloads: the page result, the queue of ids still to
 * fetch and a count of downloads in flight. Each finished download calls complete. Under the lock,
 * complete either takes the next id and leaves the count unchanged, or lowers the count, and the
 * page is delivered once the count reaches zero.
 */
package unnamed;

import android.os.Bundle;
import android.os.Handler;

import java.util.ArrayList;

import kpw.rest.image.service.ImageService;

/**
 * The cover downloads of one lookup page: at most five run at a time, each finished one starts
 * the next queued id, and the page goes to the listener when the last one is done.
 */
public final class BatchContext {
    public final OpenLibraryLookup lookup;
    public final Bundle result;
    public final ArrayList<String> remainingIds;
    public final String coverDir;
    public final ImageService imageService;
    public final ProgressListener listener;
    public final Integer requestId;
    public final Handler handler;
    /** The downloads started and not yet complete. */
    public int running;

    /** Made before the first downloads start: those are the first five of remainingIds. */
    public BatchContext(OpenLibraryLookup lookup, Bundle result, ArrayList<String> remainingIds, String coverDir, ImageService imageService, ProgressListener listener) {
        this.lookup = lookup;
        this.result = result;
        this.remainingIds = remainingIds;
        this.coverDir = coverDir;
        this.imageService = imageService;
        this.listener = listener;
        this.requestId = listener.requestId;
        this.handler = listener.handler;
        // Example: with three ids the count starts at 3; with eight it starts at 5.
        this.running = Math.min(5, remainingIds.size());
    }

    /** One download is done, whatever its outcome. */
    public void complete() {
        String id = null;
        boolean done;
        synchronized (this) {
            if (!remainingIds.isEmpty()) {
                id = remainingIds.remove(0);
            } else {
                running--;
            }
            done = running <= 0;
        }
        if (id != null) {
            imageService.fetchUrl(lookup.normalizeKey(id), lookup.makeCachePath(id, coverDir), new HomeLoadCallback(imageService, this));
        } else if (done) {
            // Example: with the queue empty and two downloads running, the first call lowers the
            // count to 1 and returns, and the second reaches 0 and delivers the page.
            LookupService.deliverResult(listener, result, null);
        }
    }
}

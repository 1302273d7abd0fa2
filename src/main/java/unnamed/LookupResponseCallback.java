/*
 * Handles one REST response in a batch of lookup requests that share a counter, a request bundle
 * and a result bundle. A response with a 2xx status is passed, with the shared state, to a new
 * BookLookupTask that the lookup service executes. A missing bundle, response or status, any other
 * status, or an error counts this request as finished instead. When the shared counter drops to
 * zero, pending images are fetched as one batch for the delegate, or, if none are pending, the
 * delegate receives the request bundle at once.
 */
package unnamed;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import kpw.ebook.lookup.service.OpenLibraryLookupService;
import kpw.rest.image.service.ImageService;

public final class LookupResponseCallback extends ProgressListener {
    public final OpenLibraryLookupService lookupService;
    public final Bundle requestBundle;
    /**
     * Shared count of outstanding requests; finishRequest locks on it to decrement it, and its
     * value must be a non-null Number.
     */
    public final BundleKeyProvider counter;
    public final Bundle resultBundle;
    public final ImageService imageService;
    /**
     * Its keys, in insertion order, become the list passed to fetchBatch once every request has
     * finished.
     */
    public final LinkedHashMap pendingImages;
    public final String coverDir;
    public final ProgressListener delegate;

    public LookupResponseCallback(OpenLibraryLookupService lookupService, Bundle requestBundle, BundleKeyProvider counter, Bundle resultBundle, ImageService imageService, LinkedHashMap pendingImages, String coverDir, ProgressListener delegate) {
        // Takes the delegate's request id and handler, so a null delegate already fails here.
        super(delegate.requestId, delegate.handler);
        // Fails fast with a NullPointerException if coverDir or delegate is null.
        coverDir.getClass();
        delegate.getClass();
        this.lookupService = lookupService;
        this.requestBundle = requestBundle;
        this.counter = counter;
        this.resultBundle = resultBundle;
        this.imageService = imageService;
        this.pendingImages = pendingImages;
        this.coverDir = coverDir;
        this.delegate = delegate;
    }

    @Override 
    public final void onError(Throwable error) {
        finishRequest();
    }

    @Override 
    public final void onReceiveResult(Bundle bundle) {
        RestResponse response;
        if (bundle != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // From API 33 the response is read through the ParcelCompat helper; older releases
                // read the serializable stored under "restResponse".
                response = (RestResponse) ParcelCompat.getRestResponse(bundle);
            } else {
                response = (RestResponse) bundle.getSerializable("restResponse");
            }
        } else {
            response = null;
        }
        if (response != null) {
            Integer statusCode = response.statusCode;
            if (statusCode != null) {
                int intValue = statusCode.intValue();
                // Only 2xx counts as success: 204 continues to the lookup task, while 304 or 404
                // falls through to finishRequest.
                if (200 <= intValue && intValue < 300) {
                    response.getClass();
                    String coverDir = this.coverDir;
                    ProgressListener delegate = this.delegate;
                    OpenLibraryLookupService lookupService = this.lookupService;
                    Bundle requestBundle = this.requestBundle;
                    Bundle resultBundle = this.resultBundle;
                    BundleKeyProvider counter = this.counter;
                    ImageService imageService = this.imageService;
                    LinkedHashMap pendingImages = this.pendingImages;
                    BookLookupTask bookLookupTask = new BookLookupTask(lookupService, requestBundle, response, resultBundle, counter, imageService, pendingImages, coverDir, delegate);
                    int startIndex = OpenLibraryLookupService.START_INDEX;
                    // Returns without decrementing the counter, so this path never calls
                    // finishRequest itself.
                    lookupService.execute(bookLookupTask);
                    return;
                }
            }
        }
        finishRequest();
    }

    public final void finishRequest() {
        int remaining;
        // Count down the outstanding requests; the last one finishes the lookup.
        synchronized (counter) {
            Object value = this.counter.value;
            value.getClass();
            // Example: with 3 outstanding, this call leaves 2 and does nothing more; the call that
            // reaches 0, or any call that goes below it, continues.
            remaining = ((Number) value).intValue() - 1;
            this.counter.value = remaining;
        }
        if (remaining <= 0) {
            if (!this.pendingImages.isEmpty()) {
                OpenLibraryLookup lookupService = this.lookupService;
                ImageService imageService = this.imageService;
                LinkedHashMap pendingImages = this.pendingImages;
                int startIndex = OpenLibraryLookupService.START_INDEX;
                ArrayList list = new ArrayList();
                // Copies the keys so fetchBatch gets a list of them in insertion order.
                list.addAll(pendingImages.keySet());
                lookupService.fetchBatch(imageService, list, this.requestBundle, this.coverDir, this.delegate);
                return;
            }
            // With no images pending, the lookup is complete and the delegate gets the request
            // bundle directly.
            this.delegate.onReceiveResult(this.requestBundle);
        }
    }
}

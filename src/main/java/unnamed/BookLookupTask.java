/*
 * Parses one lookup response into a shared result bundle, and lets the last of the tasks sharing
 * one counter start the cover downloads or deliver the result. runTask hands the body to the
 * connector, then finish decrements the counter, and only the task that takes it to zero or below
 * goes on.
 */
package unnamed;

import android.os.Bundle;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import kpw.ebook.lookup.service.OpenLibraryLookupService;
import kpw.rest.image.service.ImageService;

public final class BookLookupTask
	extends BaseRequestTask
{
	public BookLookupTask(
		OpenLibraryLookupService connector,
		Bundle requestParams,
		RestResponse response,
		Bundle resultBundle,
		BundleKeyProvider requestCounter,
		ImageService imageService,
		LinkedHashMap<String, Bundle> covers,
		String coverDir,
		ProgressListener callback
	) {
		// Errors go to a SilentErrorCallback with defaults 3, so no request id is used and nothing
		// is reported.
		super(connector, new SilentErrorCallback(null, 3));
		mConnector = connector;
		mRequestParams = requestParams;
		mResponse = response;
		mResultBundle = resultBundle;
		mRequestCounter = requestCounter;
		mImageService = imageService;
		mCovers = covers;
		mCoverDir = coverDir; mCallback = callback;
	}

	public final OpenLibraryLookupService mConnector;
	public final Bundle mRequestParams, mResultBundle;
	public final RestResponse mResponse;
	public final BundleKeyProvider mRequestCounter;
	public final ImageService mImageService;
	public final LinkedHashMap<String, Bundle> mCovers;
	public final String mCoverDir; public final ProgressListener mCallback;

	@Override
	public final Bundle getResult() { return null; }

	@Override
	public final void runTask()
	{
		// A parsing failure still reaches finish, so the shared counter drops even for a bad
		// response and the batch can complete.
		try {
			final byte[] body = mResponse.body;
			mConnector.loadWorkDetails(
				mResultBundle,
				(body != null) ? new String(body, StandardCharsets.UTF_8) : null,
				mCoverDir,
				mCovers);
		} catch (Throwable olError) { finish(); return; }
		finish();
	}

	public final void finish()
	{
		// See if there are pending requests and we're the last.
		final int remaining;
		// The decrement is made under the counter's lock so that concurrent tasks each see their
		// own value. For example, a counter of 3 with three tasks gives 2, 1 and 0, and only the
		// third task continues.
		synchronized (mRequestCounter) {
			remaining = ((Number) mRequestCounter.value).intValue() - 1;
			mRequestCounter.value = remaining;
		}
		// Reached the last reference...
		if (remaining <= 0) {
			// There are pictures to fetch, kindly start them; otherwise,
			// follow through and say all done!
			if (!mCovers.isEmpty()) {
				// The cover keys gathered while parsing are copied into a list in insertion order.
				// If there are none, the result is delivered at once with null.
				mConnector.fetchBatch(mImageService,
					new ArrayList<String>(mCovers.keySet()),
					mRequestParams, mCoverDir, mCallback);
			} else {
				LookupService.deliverResult(
					mCallback, mRequestParams, null);
			}
		}
	}
}

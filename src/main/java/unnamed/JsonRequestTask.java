package unnamed;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

import java.util.HashMap;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Fetches a URL with JSON request headers and keeps the response in result under "restResponse".
 */
public final class JsonRequestTask extends BaseRequestTask {

    public final AsyncLookupBase host;
    public final String url;

    public final String resourceName;

    public Bundle result;

    /**
     * Each key maps to its String value. Keys holding non-String values map to null, and the
     * HashMap keeps no key order.
     */
    public static HashMap<String, String> bundleToMap(final Bundle bundle) {
        // This map contains HTTP headers
        final HashMap<String, String> headers = new HashMap<String, String>();
        for (String key : bundle.keySet()) {
            headers.put(key, bundle.getString(key));
        }

        return headers;
    }

    /**
     * Initializes a new instance of the {@code JsonRequestTask} class.
     *
     * @param lookupFragment The host the request is made for.
     *      Cannot be {@code null}.
     * @param location The URL to connect to.
     *      Cannot be {@code null}.
     * @param idType The name handed on to the resulting REST
     *      response.
     * @param progressListener The listener handed on to the base task.
     */
    public JsonRequestTask(
        final AsyncLookupBase lookupFragment,
        final String location,
        final String idType,
        final ProgressListener progressListener
    ) {
        super(lookupFragment, progressListener);
        // A null URL fails at construction rather than later in execute.
        location.getClass();

        host = lookupFragment;

        url = location;

        resourceName = idType;
    }

    /**
     * Queries the server.
     */
    @Override
    public final void runTask() {
        try {
            final String webAddress = url;
            final AsyncLookupBase activity = host;

            try {
                if (!NetworkMeteredChecker.isConnected(activity)) {
                    // No Internet connection means that there is no point in attempting
                    // to connect to the server.
                    final String noNetworkText = ErrorMessages.messages.format("NO_NETWORK");
                    throw new BookLookupException(noNetworkText, null);
                }

                final ClientHolder httpClient = activity.httpClient;
                Response response = UrlRequests.executeWithRedirects(activity, webAddress, httpClient, bundleToMap(buildHeaders()));

                // result is replaced before the RestResponse is built, so a failure while building
                // it leaves an empty bundle in result.
                result = new Bundle();
                final RestResponse restResponse = new RestResponse(activity, response, resourceName);
                webAddress.getClass();
                result.putSerializable("restResponse", restResponse);
            } catch (final LookupException e) {
                throw e;
            } catch (final Throwable e) {
                // Any other failure is reported as a connection failure naming the URL's
                // authority. A URL without an authority, such as a relative one, is named in full.
                final Uri uri = Uri.parse(webAddress);
                uri.getClass();
                String hostName = uri.getAuthority();
                if (hostName == null) {
                    hostName = webAddress;
                }

                hostName.getClass();
                String message = ErrorMessages.messages.format("CONNECTION_FAILED", hostName);
                throw new ResponseStatusException(message, e);
            }
        } catch (final Throwable e) {
            // Rethrows checked exceptions without declaring them.
            throw sneakyThrow(e);
        }
    }

    /**
     * Gets the result of the request.
     *
     * @return A bundle holding the REST response under
     *      {@code "restResponse"}.
     *      {@code null} if the request has not completed.
     */
    @Override
    public final Bundle getResult() {
        return result;
    }

    /**
     * Headers are added in order: JSON accept, no-cache, the shared User-Agent, then the host's
     * "defaultRequestHeaders". putAll runs last, so those defaults replace any earlier header with
     * the same key.
     */
    public final Bundle buildHeaders() throws PackageManager.NameNotFoundException {
        final Bundle headers = new Bundle();
        headers.putString("accept", "application/json");
        headers.putString("Cache-Control", "no-cache");

        // The User-Agent is built once and shared by all requests.
        if (ClientHolder.userAgent == null) {
            final ReentrantLock lock = ClientHolder.userAgentLock;
            lock.lock();
            try {
                // Checked again under the lock so that threads racing past the first check build
                // the value only once.
                if (ClientHolder.userAgent == null) {
                    final String packageName = host.getPackageName();
                    final PackageInfo info = DocumentUtils.getPackageInfoCompat(host, packageName);
                    final String httpAgent = System.getProperty("http.agent");
                    // The value is package name, "/", version name, a space, then the "http.agent"
                    // system property. An unset property appears as the text null.
                    ClientHolder.userAgent = info.packageName + "/" + info.versionName + " " + httpAgent;
                }
            } finally {
                lock.unlock();
            }
        }

        final String userAgent = ClientHolder.userAgent;
        headers.putString("User-Agent", userAgent);

        final AsyncLookupBase activity = host;
        final Bundle defaultHeaders = activity.getDefaultHeaders();
        Bundle defaultRequestHeaders = null;
        if (defaultHeaders != null) {
            defaultRequestHeaders = defaultHeaders.getBundle("defaultRequestHeaders");
        }

        if (defaultRequestHeaders != null) {
            headers.putAll(defaultRequestHeaders);
        }

        return headers;
    }

    /**
     * The unchecked cast to T is erased, so the original throwable is rethrown unchanged. The
     * RuntimeException return type only lets callers write "throw sneakyThrow(e)".
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
        throw (T) thrown;
    }
}

/*
 * Subclasses supply the default headers and inherit fetchUrl, which wraps a URL, an optional save
 * path and a listener in a JsonRequestTask and queues it with the service's own execute. Every
 * instance starts from the one static client, so connecting and reading each give up after 20
 * seconds. Redirects are never followed at this level.
 */
package unnamed;

import android.os.Bundle;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * A service that fetches URLs off the main thread: each request is a JsonRequestTask whose
 * RestResponse reaches the listener under "restResponse".
 */
public abstract class AsyncLookupBase extends LookupService {
    /**
     * One client for all lookup services. It follows no redirects itself: UrlRequests does.
     */
    public static final OkHttpClient CLIENT = new OkHttpClient.Builder()
        .connectTimeout(20, TimeUnit.SECONDS)
        .readTimeout(20, TimeUnit.SECONDS)
        .followRedirects(false)
        .followSslRedirects(false)
        .build();

    /**
     * Each service gets its own holder, but every holder starts from the same shared client.
     */
    public final ClientHolder httpClient = new ClientHolder(CLIENT);

    /**
     * Extra request headers under "defaultRequestHeaders", or null.
     */
    public abstract Bundle getDefaultHeaders();

    /**
     * Queues a GET of url. With a save path the body is written to that file; otherwise the
     * RestResponse holds the body bytes.
     */
    public final void fetchUrl(String url, String savePath, ProgressListener listener) {
        execute(new JsonRequestTask(this, url, savePath, listener));
    }
}

/*
 * Wraps an okhttp3 response so callers can use try-with-resources on it and release the connection
 * when done.
 */
package unnamed;

import java.io.Closeable;

/**
 * One response of UrlRequests.execute; closing it releases the connection.
 */
public final class Response implements Closeable {
    public final okhttp3.Response httpResponse;

    public Response(okhttp3.Response httpResponse) {
        this.httpResponse = httpResponse;
    }

    @Override
    public void close() {
        httpResponse.close();
    }
}

/*
 * Captures a finished request as Serializable data, so the result can be passed on as a plain
 * object after the connection is gone.
 */
package unnamed;

import android.content.Context;

import java.io.IOException;
import java.io.Serializable;

/**
 * The status code and body of one request. With a save path the body is written there and body
 * stays null; otherwise the body bytes are kept. The response is closed either way.
 */
public final class RestResponse implements Serializable {
    public final Integer statusCode;
    public final byte[] body;

    public RestResponse(Context context, Response response, String savePath) throws IOException {
        // The code is read first; it stays available even when the body is written to a file.
        statusCode = response.httpResponse.code();
        if (savePath != null) {
            UrlRequests.saveToFile(context, response, savePath);
            body = null;
        } else {
            body = UrlRequests.readBytes(response);
        }
        // The response is closed only after the body has been written out or read into memory, so
        // no body data is lost.
        FileUtils.closeQuietly(response);
    }
}

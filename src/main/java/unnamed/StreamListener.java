/*
 * Default HTTP/2 stream callbacks: settings are only null-checked, and incoming streams are
 * refused.
 */
package unnamed;

public abstract class StreamListener {
    public void onStart(Http2Connection connection, Http2Settings settings) {
        settings.getClass();
    }

    public void reject(Http2Stream stream) {
        // Closes the stream with REFUSED_STREAM and no exception.
        stream.close(ErrorCode.REFUSED_STREAM, null);
    }

    public static final NoOpListener NO_OP = new NoOpListener();
}

/*
 * Reads a response body from the connection's buffered input and wraps that input's timeout so the
 * body can let go of it when it ends. If a read throws an IOException, the carrier is marked
 * failed and the body is finished with empty headers before the exception propagates. finish moves
 * the connection from state 5 to state 6 once, clears the wrapped timeout, and passes any nonempty
 * trailers to the dispatcher's header receiver.
 */
package unnamed;

import java.io.IOException;

public abstract class AbstractFileSource implements DataSource {
    public final ConnectionCodec connection;
    public final RequestTarget settings;
    public boolean closed;
    /**
     * Built once in the constructor around the upstream input's timeout and returned by timeout();
     * finish swaps its delegate out.
     */
    public final DelegatingTimeout buffer;

    public AbstractFileSource(ConnectionCodec connection, RequestTarget settings) {
        this.connection = connection;
        this.settings = settings;
        this.buffer = new DelegatingTimeout(((BufferedInput) this.connection.streams.source).upstream.timeout());
    }

    @Override
    public final TimeoutPolicy timeout() {
        return this.buffer;
    }

    @Override
    public long read(long maxByteCount, BufferSink sink) {
        ConnectionCodec connection = this.connection;
        try {
            return ((BufferedInput) connection.streams.source).read(maxByteCount, sink);
        } catch (Throwable e) {
            if (e instanceof IOException) {
                connection.carrier.markFailed();
                // Finishing here moves the connection to state 6 so it is not left mid-body;
                // non-IO throwables skip this step and are rethrown unchanged.
                this.finish(ConnectionCodec.EMPTY_HEADERS);
            }
            // rethrow never returns; the throw only tells the compiler this path ends, and the
            // original exception propagates as is, checked or not.
            throw AbstractFileSource.<RuntimeException>rethrow(e);
        }
    }

    public final void finish(Headers trailers) {
        byte state = this.connection.state;
        // State 6 means already finished, so a repeat call does nothing; any state other than 5 or
        // 6 is rejected.
        if (state != 6) {
            if (state != 5) {
                throw new IllegalStateException("state: " + this.connection.state);
            }

            // detach the timeout so it no longer applies to the underlying stream
            DelegatingTimeout buffer = this.buffer;
            TimeoutPolicy previous = buffer.delegate;
            buffer.delegate = TimeoutPolicy.NONE;
            previous.clearDeadline();
            previous.clearTimeout();
            this.connection.state = 6;
            // Trailers are delivered only when there is at least one and both the dispatcher and
            // its TLS spec are present.
            if (trailers.size() > 0) {
                Dispatcher dispatcher = this.connection.dispatcher;
                if (dispatcher != null) {
                    TlsSpec tls = dispatcher.tlsSpec;
                    if (tls != null) {
                        HeaderReceiver.receiveHeaders(tls, this.settings, trailers);
                    }
                }
            }
        }
    }

    // rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

/*
 * Writes a body in HTTP chunked transfer encoding onto the connection's buffered output, and close
 * writes the zero-size terminating chunk. Each write frames its bytes as a hex size line, the data
 * and a CRLF. For example, 255 bytes go out as "ff", CRLF, the 255 bytes, then CRLF. The sink's
 * timeout wraps the output's own timeout so that close can detach it.
 */
package unnamed;

public final class ChunkedSink implements OutputSink {
    public boolean closed;
    public final WireConnection connection;
    public final DelegatingTimeout timeout;

    public ChunkedSink(WireConnection connection) {
        this.connection = connection;
        // The wrapper forwards to the output's timeout until close swaps its delegate for
        // IoTimeout.NONE.
        this.timeout = new DelegatingTimeout(((BufferedOutput) connection.stream.sink).delegate.timeout());
    }

    @Override
    public final IoTimeout timeout() {
        return this.timeout;
    }

    @Override
    public final synchronized void close() {
        // A second close returns here, so the terminator is written only once.
        if (this.closed) {
            return;
        }
        this.closed = true;
        ((BufferedOutput) this.connection.stream.sink).writeText("0\r\n\r\n");
        ((BufferedOutput) this.connection.stream.sink).flush();
        DelegatingTimeout timeout = this.timeout;
        IoTimeout delegate = timeout.delegate;
        // The wrapper is detached before the deadline and timeout are cleared on the output's
        // timeout, so later calls through this sink no longer reach it.
        timeout.delegate = IoTimeout.NONE;
        delegate.clearDeadline();
        delegate.clearTimeout();
        this.connection.state = 3;
    }

    @Override
    public final void write(long byteCount, BufferSink source) {
        if (this.closed) {
            FragmentErrors.illegalState("closed");
            return;
        }
        // An empty write must send nothing, because a chunk of size zero would read as the end of
        // the body.
        if (byteCount == 0) {
            return;
        }
        BufferedOutput output = (BufferedOutput) this.connection.stream.sink;
        if (!output.closed) {
            // Chunk header: size in hex, then the data, each followed by CRLF.
            output.buffer.writeHex(byteCount);
            output.emitSegments();
            output.writeText("\r\n");
            output.write(byteCount, source);
            output.writeText("\r\n");
            return;
        }
        FragmentErrors.illegalState("closed");
    }

    @Override
    public final synchronized void flush() {
        if (this.closed) {
            return;
        }
        ((BufferedOutput) this.connection.stream.sink).flush();
    }
}

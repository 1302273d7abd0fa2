/*
 * Wraps a DataSink and enforces a declared body length, where -1 means the length is unknown and
 * not checked. Each write is checked against the length, passed to the delegate, and then counted.
 * close verifies the total before closing the delegate. The first outcome is reported once through
 * noteException to ServiceRegistry.bodyComplete. Checked IOExceptions from the delegate are
 * rethrown unchecked through sneakyThrow, because the sink methods do not declare them.
 */
package unnamed;

import java.io.IOException;
import java.net.ProtocolException;

public final class ExpectedLengthSink implements DataSink {
    public final ServiceRegistry exchange;
    public final DataSink delegate;
    public final long expectedLength;
    public final boolean isRequest;
    public long bytesWritten;
    public boolean closed;
    public boolean headersPending;
    public boolean errorReported;

    public ExpectedLengthSink(ServiceRegistry exchange, DataSink delegate, long expectedLength, boolean isRequest) {
        delegate.getClass();
        this.exchange = exchange;
        this.delegate = delegate;
        this.expectedLength = expectedLength;
        this.isRequest = isRequest;
        // Only request bodies start with headersPending set. The flag is cleared on the first
        // write.
        this.headersPending = isRequest;
    }

    @Override
    public final SinkTimeout timeout() {
        return this.delegate.timeout();
    }

    public final void closeDelegate() throws IOException {
        this.delegate.close();
    }

    @Override
    public final void close() {
        // A second close returns at once. closed is set before the length check, so a failed check
        // is not retried.
        if (this.closed) {
            return;
        } else {
            this.closed = true;
            long expected = this.expectedLength;
            if (expected != -1L) {
                // For example, with expectedLength 100 and 80 bytes written, close throws
                // "unexpected end of stream" and the delegate is never closed.
                if (this.bytesWritten != expected) {
                    throw sneakyThrow(new ProtocolException("unexpected end of stream"));
                }
            }
        }

        try {
            closeDelegate();
            // A clean close still reports completion, passing a null error.
            this.noteException((IOException) null);
        } catch (IOException e) {
            IOException error = this.noteException(e);
            error.getClass();
            throw sneakyThrow(error);
        }
    }

    @Override
    public final void write(long byteCount, DataBuffer source) {
        if (!this.closed) {
            long expected = this.expectedLength;
            // For example, with expected 10, 8 bytes already written and byteCount 5, the sum is
            // 13, which is greater than 10. The call throws "expected 10 bytes but received 13"
            // before anything reaches the delegate.
            if (expected != -1L && this.bytesWritten + byteCount > expected) {
                String message = "expected " + this.expectedLength;
                long written = this.bytesWritten;
                throw sneakyThrow(new ProtocolException(message + " bytes but received " + (written + byteCount)));
            } else {
                try {
                    if (this.headersPending) {
                        this.headersPending = false;
                        ((CallState) this.exchange.call).listener.getClass();
                    }

                    writeDelegate(byteCount, source);
                    // Bytes are counted only after the delegate write succeeds, so a failed write
                    // does not advance bytesWritten.
                    this.bytesWritten += byteCount;
                } catch (IOException e) {
                    IOException error = this.noteException(e);
                    error.getClass();
                    throw sneakyThrow(error);
                }
            }
        } else {
            // Any write after close is rejected as an illegal state.
            FragmentErrors.throwIllegalState("closed");
        }
    }

    private void writeDelegate(long byteCount, DataBuffer source) throws IOException {
        this.delegate.write(byteCount, source);
    }

    public final IOException noteException(IOException e) {
        // After the first report, later exceptions come back unchanged and bodyComplete is not
        // called again.
        if (this.errorReported) {
            return e;
        } else {
            this.errorReported = true;
            return ServiceRegistry.bodyComplete(this.exchange, this.isRequest, e, 4);
        }
    }

    @Override
    public final void flush() {
        try {
            this.flushDelegate();
        } catch (IOException e) {
            IOException error = this.noteException(e);
            error.getClass();
            throw sneakyThrow(error);
        }
    }

    public final void flushDelegate() throws IOException {
        this.delegate.flush();
    }

    public final String toString() {
        String simpleName = ExpectedLengthSink.class.getSimpleName();
        StringBuilder str = new StringBuilder(simpleName);

        return str.append('(').append(this.delegate).append(')').toString();
    }

    // rethrows checked exceptions that the sink methods do not declare
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        // The cast to T is erased at run time, so the throwable is thrown as it is. The declared
        // return type lets callers write throw sneakyThrow(...) so the compiler sees the branch
        // end.
        throw (T) throwable;
    }
}

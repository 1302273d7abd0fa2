package unnamed;

import java.io.IOException;
import java.net.ProtocolException;

/** A source that counts the bytes read from another source and reports completion to its call. */
public final class FixedLengthSource implements Source {

    public final ServiceRegistry call;
    public final Source delegate;
    public final long contentLength;
    public final boolean requestBody;
    public long bytesReceived;
    public boolean closed;
    public boolean errorReported;

    /** True until the first read from the delegate or until completion, whichever comes first. */
    public boolean awaitingFirstByte = true;

    public FixedLengthSource(
            ServiceRegistry call, Source delegate, long contentLength, boolean requestBody) {
        if (delegate == null) throw new NullPointerException("delegate == null");
        this.call = call;
        this.delegate = delegate;
        this.contentLength = contentLength;
        this.requestBody = requestBody;

        // A zero-length body reports completion here, before any read.
        if (contentLength == 0) {
            complete(null);
        }
    }

    @Override
    public Timeout timeout() {
        return delegate.timeout();
    }

    /** Returns the number of bytes read. */
    @Override
    public long read(long byteCount, BufferSink sink) throws IOException {
        if (closed) {
            FragmentErrors.fail("closed");
            return 0L;
        }
        try {
            long read = delegate.read(byteCount, sink);
            if (awaitingFirstByte) {
                awaitingFirstByte = false;
                // Requires the call's event listener to be present.
                ((RealCall) call.realCall).eventListener.getClass();
            }

            if (read == -1L) {
                complete(null);
                return -1;
            }

            long newBytesReceived = bytesReceived + read;
            // A contentLength of -1 skips this check. Reading past a known length raises
            // ProtocolException, which the catch below routes through complete() before throwing.
            if (contentLength != -1L && newBytesReceived > contentLength) {
                throw new ProtocolException("expected " + contentLength + " bytes but received " + newBytesReceived);
            }
            bytesReceived = newBytesReceived;
            // The bytes just read are still returned after a timeout completes the call.
            if (((TimeoutPolicy) call.policy).isTimedOut()) {
                complete(null);
            }

            return read;
        } catch (IOException e) {
            throw complete(e);
        }
    }

    public void closeDelegate() throws IOException {
        delegate.close();
    }

    @Override
    public void close() throws IOException {
        // Repeated close() calls do nothing, so the delegate is closed at most once.
        if (closed) return;
        closed = true;
        try {
            closeDelegate();
            complete(null);
        } catch (IOException e) {
            throw complete(e);
        }
    }

    /**
     * Reports completion to the call once. Later invocations return the given exception unchanged.
     */
    public IOException complete(IOException e) {
        // Only the first completion reaches finishCall. Later ones, such as close() after end of
        // stream, return e unchanged.
        if (errorReported) return e;
        errorReported = true;

        if (e == null && awaitingFirstByte) {
            awaitingFirstByte = false;
            // Requires the call's event listener to be present.
            ((RealCall) call.realCall).eventListener.getClass();
        }

        return ServiceRegistry.finishCall(call, requestBody, e, 8);
    }

    @Override
    public String toString() {
        return FixedLengthSource.class.getSimpleName() + '(' + delegate + ')';
    }
}

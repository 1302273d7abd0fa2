/*
 * Forwards writes and flushes to the BufferedSinkImpl held by the owner's holder. It gives callers
 * its own ForwardingTimeout around the target's timeout. Closing flushes, detaches that timeout
 * and sets the owner's state to 3. A flag stops any further writes.
 */
package unnamed;

public final class OutputSink implements Sink {
    public final SinkOwner owner;
    public final ForwardingTimeout timeout;
    public boolean closed;

    public OutputSink(SinkOwner owner) {
        this.owner = owner;
        this.timeout = new ForwardingTimeout(((BufferedSinkImpl) owner.holder.sink).target.getTimeout());
    }

    /**
     * After close, a write goes to FragmentErrors.fail instead of the sink. For example, with size
     * 10, a byteCount of 12 or -1 throws.
     */
    @Override
    public final void write(long byteCount, BufferSink source) {
        if (closed) {
            FragmentErrors.fail("closed");
            return;
        }
        long size = source.size;
        // The byte count must fit inside the source buffer.
        if (byteCount < 0L || 0L > size || size < byteCount) {
            throw new ArrayIndexOutOfBoundsException("length=" + size + ", offset=0, count=0");
        }
        ((BufferedSinkImpl) owner.holder.sink).write(byteCount, source);
    }

    /**
     * After close, a flush is silently ignored instead of reported.
     */
    @Override
    public final void flush() {
        if (closed) {
            return;
        }
        ((BufferedSinkImpl) owner.holder.sink).flush();
    }

    @Override
    public final Timeout getTimeout() {
        return timeout;
    }

    /**
     * A second close returns at once, so the flush, timeout teardown and state change happen only
     * once.
     */
    @Override
    public final void close() {
        if (closed) {
            return;
        }
        closed = true;
        SinkOwner sinkOwner = this.owner;
        ((BufferedSinkImpl) sinkOwner.holder.sink).flush();
        ForwardingTimeout forwardingTimeout = this.timeout;
        Timeout delegate = forwardingTimeout.delegate;
        // The delegate is swapped for Timeout.NONE before finish and reset run on it, so later use
        // of this sink's timeout no longer reaches the target's timeout.
        forwardingTimeout.delegate = Timeout.NONE;
        delegate.finish();
        delegate.reset();
        sinkOwner.state = 3;
    }
}

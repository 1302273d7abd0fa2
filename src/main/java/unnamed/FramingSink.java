/*
 * Buffers bytes written to a stream and sends them to the connection as data frames limited by the
 * stream's write window. write collects data and emits frames while at least 16384 bytes are
 * buffered. flush sends everything buffered. close sends the rest with the finish flag, or an
 * empty finishing frame when nothing is buffered. closed and writeBytesTotal are read and changed
 * under the stream's monitor, which close notifies.
 */
package unnamed;

import java.io.InterruptedIOException;
import java.util.TimeZone;

public final class FramingSink implements ByteSink {
    public final BufferSink buffer;
    public boolean closed;
    public final boolean outFinished;
    public final DataStream stream;

    public FramingSink(DataStream stream, boolean outFinished) {
        this.stream = stream;
        this.outFinished = outFinished;
        this.buffer = new BufferSink();
    }

    /**
     * z asks for the end-of-stream flag, which is set only when the whole buffer fits in this
     * frame. Example: 10000 bytes of window left and 16384 buffered sends 10000 without the flag;
     * close's loop then waits for more window.
     */
    public final void emitFrame(boolean z) {
        try {
            DataStream stream = this.stream;
            long min;
            boolean finished;
            synchronized (stream) {
                stream.writeTimeout.enter();
                try {
                    // Wait until the peer grants more write window, unless the stream is done or failed.
                    while (stream.writeBytesTotal >= stream.writeBytesMaximum && !this.outFinished && !this.closed && stream.getErrorCode() == null) {
                        try {
                            stream.wait();
                        } catch (InterruptedException unused) {
                            Thread.currentThread().interrupt();
                            throw new InterruptedIOException();
                        }
                    }
                } finally {
                    stream.writeTimeout.exit();
                }
                stream.checkWritable();
                min = Math.min(stream.writeBytesMaximum - stream.writeBytesTotal, this.buffer.size);
                // The window is reserved while the monitor is held, so two writers cannot claim
                // the same bytes.
                stream.writeBytesTotal += min;
                finished = z && min == this.buffer.size;
            }
            // The frame is written outside the monitor, again under the write timeout.
            this.stream.writeTimeout.enter();
            try {
                this.stream.connection.writeData(this.stream.id, finished, this.buffer, min);
            } finally {
                this.stream.writeTimeout.exit();
            }
        } catch (Throwable th) {
            // Any failure, including InterruptedIOException, is rethrown unchanged.
            throw sneakyThrow(th);
        }
    }

    @Override
    public final void close() {
        DataStream stream = this.stream;
        TimeZone timeZone = HttpUtil.UTC;
        boolean noError;
        synchronized (stream) {
            if (this.closed) {
                return;
            }
            // Captured under the lock and used below to decide whether an empty finishing frame is
            // sent.
            noError = stream.getErrorCode() == null;
        }
        // Output is finished only if the stream's sink has not already finished it: buffered data
        // is drained with the finish flag, or an empty finished frame is sent when the buffer is
        // empty and no error code is set.
        if (!this.stream.sink.outFinished) {
            if (this.buffer.size > 0L) {
                while (this.buffer.size > 0L) {
                    emitFrame(true);
                }
            } else if (noError) {
                this.stream.connection.writeData(this.stream.id, true, null, 0L);
            }
        }
        synchronized (this.stream) {
            // notifyAll wakes any emitFrame that is waiting, and the closed flag makes its wait
            // loop exit.
            this.closed = true;
            this.stream.notifyAll();
        }
        this.stream.connection.writer.flush();
        this.stream.cancelIfDone();
    }

    @Override
    public final StreamTimeout timeout() {
        return this.stream.writeTimeout;
    }

    @Override
    public final void write(long j, BufferSink source) {
        TimeZone timeZone = HttpUtil.UTC;
        this.buffer.write(j, source);
        // Emit full frames as soon as enough data is buffered.
        while (this.buffer.size >= 16384L) {
            emitFrame(false);
        }
    }

    @Override
    public final void flush() {
        TimeZone timeZone = HttpUtil.UTC;
        synchronized (this.stream) {
            this.stream.checkWritable();
        }
        // Each frame is flushed through the connection writer before the next is emitted.
        while (this.buffer.size > 0L) {
            emitFrame(false);
            this.stream.connection.writer.flush();
        }
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast lets any Throwable pass, and the RuntimeException return type lets
        // callers write throw sneakyThrow(th).
        throw (T) thrown;
    }
}

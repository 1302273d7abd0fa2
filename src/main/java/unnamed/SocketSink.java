/*
 * Sends buffered segments to a socket's output stream under a SocketTimeout. write, flush and
 * close each wrap their blocking call in enter and exit: when exit reports the deadline passed, an
 * IOException is replaced by the timeout's exception, and a call that succeeded still throws one.
 * close shares an AtomicInteger on the connection with whatever else closes it, so only the side
 * finding both bits set closes the whole socket. rethrow lets checked exceptions leave methods
 * that declare none.
 */
package unnamed;

import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.util.concurrent.atomic.AtomicInteger;

public final class SocketSink implements DataSink {
    public final HttpClient connection;
    public final SocketTimeout timeout;
    public final OutputStream outputStream;

    public SocketSink(HttpClient connection) throws IOException {
        this.connection = connection;

        Socket socket = (Socket) connection.socket;
        this.outputStream = socket.getOutputStream();
        this.timeout = new SocketTimeout(socket);
    }

    @Override
    public IoTimeout timeout() {
        return timeout;
    }

    @Override
    public void close() {
        try {
            OutputStream out = this.outputStream;
            HttpClient holder = this.connection;
            SocketTimeout socketTimeout = this.timeout;
            socketTimeout.enter();
            boolean acted;
            try {
                try {
                    AtomicInteger state = (AtomicInteger) holder.closeState;
                    Socket socket = (Socket) holder.socket;
                    state.getClass();
                    int next;
                    // Mark the output side as closed exactly once
                    while (true) {
                        // Bit 1 marks the output closed: if already set, next becomes 0 and close
                        // does nothing more; otherwise compareAndSet sets it, and the loop retries
                        // when another thread changed the state in between.
                        int current = state.get();
                        if ((current & 1) != 0) {
                            next = 0;
                            break;
                        }
                        next = current | 1;
                        if (state.compareAndSet(current, next)) {
                            break;
                        }
                    }

                    if (next == 0) {
                        acted = false;
                    } else if (next == 3) {
                        socket.close();
                        acted = true;
                    } else if (!socket.isClosed() && !socket.isOutputShutdown()) {
                        out.flush();
                        try {
                            socket.shutdownOutput();
                        } catch (UnsupportedOperationException ignored) {
                            out.close();
                        }
                        acted = true;
                    } else {
                        acted = false;
                    }
                } catch (IOException e) {
                    // On an IOException, exit decides whether it surfaces as the timeout's
                    // exception or unchanged.
                    throw socketTimeout.exit() ? socketTimeout.timeoutException(e) : e;
                }
            } catch (Throwable e) {
                socketTimeout.exit();
                throw e;
            }

            if (acted) {
                if (socketTimeout.exit()) {
                    throw socketTimeout.timeoutException(null);
                }
            } else {
                socketTimeout.exit();
            }
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    @Override
    public void write(long byteCount, BufferSink source) {
        try {
            // Validates byteCount against source.size from offset 0 before any byte is written.
            CollectionHelpers.checkRange(source.size, 0L, byteCount);
            while (byteCount > 0L) {
                SocketTimeout socketTimeout = this.timeout;
                // Checked before every segment, so an already passed deadline stops the loop
                // between writes.
                socketTimeout.throwIfReached();
                BufferSegment head = source.head;
                head.getClass();
                // At most the head segment's unread bytes go out per pass; e.g. byteCount 10000
                // with pos 0 and limit 8192 writes 8192 now and the remaining 1808 from the next
                // segment.
                int toCopy = (int) Math.min(byteCount, head.limit - head.pos);
                socketTimeout.enter();
                try {
                    try {
                        this.outputStream.write(head.data, head.pos, toCopy);
                    } catch (IOException e) {
                        throw socketTimeout.exit() ? socketTimeout.timeoutException(e) : e;
                    }
                } catch (Throwable e) {
                    socketTimeout.exit();
                    throw e;
                }
                if (socketTimeout.exit()) {
                    throw socketTimeout.timeoutException(null);
                }

                int pos = head.pos += toCopy;
                long written = toCopy;
                byteCount -= written;
                source.size -= written;
                // A fully drained head is unlinked and handed to the recycler, making the next
                // segment the head.
                if (pos == head.limit) {
                    source.head = head.pop();
                    SegmentRecycler.recycle(head);
                }
            }
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    @Override
    public void flush() {
        try {
            SocketTimeout socketTimeout = this.timeout;
            socketTimeout.enter();
            try {
                try {
                    this.outputStream.flush();
                } catch (IOException e) {
                    throw socketTimeout.exit() ? socketTimeout.timeoutException(e) : e;
                }
            } catch (Throwable e) {
                socketTimeout.exit();
                throw e;
            }
            if (socketTimeout.exit()) {
                throw socketTimeout.timeoutException(null);
            }

        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder().append("sink(");
        Socket socket = (Socket) connection.socket;
        return builder.append(socket).append(")").toString();
    }

    /**
     * Throws the given Throwable unchanged; the type parameter lets a checked exception escape
     * unchecked, and the RuntimeException return type lets callers write throw rethrow(e).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }
}

/*
 * Receives client messages on the main thread and moves each request to one worker thread, so
 * requests are served in arrival order and never overlap.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import kpw.eula.service.EulaServiceServer;

/**
 * The handler behind EulaServiceServer's Messenger: each message a client sends becomes a
 * ResourceHolder (what, reqId, replyTo) and is served by TaskRunner kind 5 on a worker thread,
 * one request after the other.
 */
public final class MessengerStub extends Handler {
    public final EulaServiceServer server;
    /**
     * Single thread: a slow request delays the ones queued behind it rather than running beside
     * them.
     */
    public final ExecutorService worker = Executors.newSingleThreadExecutor();

    public MessengerStub(EulaServiceServer server) {
        super(Looper.getMainLooper());
        this.server = server;
    }

    @Override
    public void handleMessage(Message msg) {
        // The holder copies what it needs: the message is recycled when this returns.
        worker.execute(new TaskRunner(server, new ResourceHolder(msg), (byte) 5));
    }
}

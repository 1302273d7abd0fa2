/*
 * Holds what a BaseRequestTask needs to report back: a request id, the handler the result is
 * posted on, and a cancelled flag. Subclasses override onError or onReceiveResult; both are empty
 * by default, so a listener may ignore either outcome.
 */
package unnamed;

import android.os.Bundle;
import android.os.Handler;

/**
 * Receives the result of a BaseRequestTask on the handler it was made with. The request id groups
 * the requests of one registry binding, so that they can be cancelled together.
 */
public abstract class ProgressListener {
    public final Integer requestId;
    public final Handler handler;
    /**
     * Volatile because cancel may be called on one thread while the task checks isCancelled on
     * another; without it the task might never see the change.
     */
    public volatile boolean cancelled;

    public ProgressListener(Integer requestId, Handler handler) {
        this.requestId = requestId;
        this.handler = handler;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void cancel() {
        cancelled = true;
    }

    /** Called on the handler's thread when the task failed. */
    public void onError(Throwable th) {
    }

    /** Called on the handler's thread with the task's result. */
    public void onReceiveResult(Bundle bundle) {
    }
}

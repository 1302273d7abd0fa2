/*
 * Pairs the owning service with the listener. Subclasses do their work in runTask and may expose a
 * Bundle through getResult, which returns null unless it is overridden.
 */
package unnamed;

import android.os.Bundle;

/**
 * One unit of work that a LookupService runs off the main thread; its result goes to the
 * listener.
 */
public abstract class BaseRequestTask {
    public final LookupService service;
    public final ProgressListener listener;

    public BaseRequestTask(LookupService service, ProgressListener listener) {
        this.service = service;
        this.listener = listener;
    }

    /** Runs on the service's worker thread. */
    public abstract void runTask() throws Exception;

    /** The result handed to the listener once runTask has returned. */
    public Bundle getResult() {
        return null;
    }
}

/*
 * Runs lookup tasks one at a time, in submission order, on a single worker thread, and reports
 * each outcome through the task's listener. The tasks list is shared by caller threads and the
 * worker and is changed only under its own monitor. Cancelling marks listeners, and that mark is
 * checked before a task runs and again when its result is delivered, so a late cancel still drops
 * the result.
 */
package unnamed;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A service that runs BaseRequestTasks on its worker thread and posts each result to the task's
 * ProgressListener on the listener's handler. It is bound in-process by the ServiceRegistry.
 */
public class LookupService extends Service {
    /** The tasks queued or running, by the request id of their listener. */
    public final Tasks tasks = new Tasks();
    /**
     * Set in onCreate, so execute needs the service to have been created; shutdown in onDestroy
     * lets queued tasks finish but accepts no new ones.
     */
    public ExecutorService executor;

    /** Gives the service its base context when the registry creates it in-process. */
    public final void attach(Context base) {
        attachBaseContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        executor = Executors.newSingleThreadExecutor();
    }

    @Override
    public void onDestroy() {
        if (executor != null) {
            executor.shutdown();
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new Binder();
    }

    /** Queues the task; its result or failure is delivered to its listener unless cancelled. */
    public void execute(final BaseRequestTask task) {
        synchronized (tasks) {
            tasks.add(task);
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final ProgressListener listener = task.listener;
                try {
                    // A listener already cancelled when the task's turn comes skips the work
                    // entirely; with a null listener the task runs and no one is told.
                    if (listener == null || !listener.isCancelled()) {
                        task.runTask();
                        deliverResult(listener, task.getResult(), null);
                    }
                } catch (Throwable error) {
                    // Any Throwable from runTask or getResult is reported as the error instead of
                    // escaping the worker thread.
                    deliverResult(listener, null, error);
                } finally {
                    synchronized (tasks) {
                        // Removal in finally keeps the list to tasks still queued or running, even
                        // after a failure or a skip.
                        tasks.remove(task);
                    }
                }
            }
        });
    }

    /** Posts the result (or the error, when not null) to the listener on its handler. */
    public static void deliverResult(final ProgressListener listener, final Bundle result, final Throwable error) {
        if (listener == null) {
            return;
        }
        Runnable delivery = new Runnable() {
            @Override
            public void run() {
                if (listener.isCancelled()) {
                    return;
                }
                if (error != null) {
                    listener.onError(error);
                } else {
                    listener.onReceiveResult(result);
                }
            }
        };
        // A listener made without a handler (SilentErrorCallback) gets it on the calling thread.
        if (listener.handler == null) {
            delivery.run();
        } else {
            listener.handler.post(delivery);
        }
    }

    /** The service's tasks; cancel stops the delivery of every task with the given request id. */
    public static final class Tasks extends ArrayList<BaseRequestTask> {
        public void cancel(Integer requestId) {
            for (BaseRequestTask task : this) {
                // A null requestId cancels nothing; matching uses equals, so distinct Integer
                // objects with the same value match.
                if (task.listener != null && requestId != null && requestId.equals(task.listener.requestId)) {
                    task.listener.cancel();
                }
            }
        }
    }
}

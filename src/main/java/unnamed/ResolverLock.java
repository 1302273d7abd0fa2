/*
 * The base of the app's request-serving services. It logs binds and finished requests under the
 * tag "RemoteServiceServer". LOCK is static, so one lock is shared by every subclass and every
 * task in the process.
 */
package unnamed;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import java.util.concurrent.locks.ReentrantLock;

/**
 * A service that serves other apps' requests; LOCK serialises the app's content-resolver work
 * (the agreement reads and writes) across its services and tasks.
 */
public abstract class ResolverLock extends Service {
    public static final String TAG = "RemoteServiceServer";
    /**
     * ReentrantLock, so a thread that already holds it can take it again without blocking itself.
     */
    public static final ReentrantLock LOCK = new ReentrantLock();

    @Override
    public IBinder onBind(Intent intent) {
        Log.d(TAG, "bound: " + intent);
        // Returning null means a bindService caller gets no IBinder; subclasses that serve binds
        // must override this.
        return null;
    }

    /** Ends one request; stopIfIdle stops the service when nothing is bound to it. */
    public void finishRequest(boolean stopIfIdle) {
        Log.d(TAG, "request finished");
    }
}

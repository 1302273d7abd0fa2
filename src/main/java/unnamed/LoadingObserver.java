/*
 * ContentObserver that records a change under a lock and wakes every thread waiting on the lock's
 * condition.
 */
package unnamed;

import android.database.ContentObserver;

import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Wakes DocumentUtils.queryAwaitingLoad when a cursor that was still loading reports a change.
 */
public final class LoadingObserver extends ContentObserver {
    public final ReentrantLock lock;
    public final BundleKeyProvider loaded;
    public final Condition condition;

    public LoadingObserver(ReentrantLock lock, BundleKeyProvider loaded, Condition condition) {
        // With no Handler, onChange runs on the thread that delivers the change.
        super(null);
        this.lock = lock;
        this.loaded = loaded;
        this.condition = condition;
    }

    @Override
    public void onChange(boolean selfChange) {
        // The lock must be held to signal the condition, and it also publishes the flag to the
        // waiting thread.
        lock.lock();
        try {
            loaded.value = Boolean.TRUE;
            condition.signalAll();
        } finally {
            lock.unlock();
        }
    }
}

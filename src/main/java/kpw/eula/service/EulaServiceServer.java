/*
 * Each server instance hands out a single IBinder. Under the instance lock, the first onBind wraps
 * a MessengerStub built around this server in a Messenger, then caches that Messenger's binder in
 * the public field. Later binds return the cached binder, and the superclass onBind still runs on
 * every bind.
 */
package kpw.eula.service;

import android.content.Intent;
import android.os.IBinder;
import android.os.Messenger;

import unnamed.MessengerStub;
import unnamed.ResolverLock;

/**
 * Serves binds through a single Messenger whose handler is created on the first bind.
 */
public final class EulaServiceServer extends ResolverLock
{
    public EulaServiceServer() {
    }

    @Override
    public final IBinder onBind(Intent intent) {
        // Throws NullPointerException for a null intent before any binder is made.
        intent.getClass();
        IBinder result;
        synchronized (this) {
            result = binder;
            if (result == null) {
                MessengerStub handler = new MessengerStub(this);
                Messenger messenger = new Messenger(handler);
                result = messenger.getBinder();
                binder = result;
            }
        }
        super.onBind(intent);
        return result;
    }

    public static final int DEFAULT_WHAT;
    /**
     * Null until the first bind; it is read and written only inside the synchronized block.
     */
    public IBinder binder;

    static {
        DEFAULT_WHAT = 0x0;
    }
}

package kpw.eula.service;

import android.content.Intent;
import android.os.IBinder;
import android.os.Messenger;

import unnamed.LazyValue;
import unnamed.MessengerStub;
import unnamed.ResolverLock;
import unnamed.ServerCallbacks;

/**
 * Serves binds through a single Messenger whose handler is created lazily on the first bind.
 */
public final class EulaServiceServer extends ResolverLock
{
    public EulaServiceServer() {
        bindingProvider = new LazyValue(new ServerCallbacks(this, (byte) 0));
    }

    @Override
    public final IBinder onBind(Intent intent) {
        // Calling getClass() makes a null intent throw NullPointerException before any state
        // changes.
        intent.getClass();
        IBinder result;
        // Runs under the instance lock, so concurrent first binds still create one Messenger.
        // Later binds get the cached binder.
        synchronized (this) {
            result = binder;
            if (result == null) {
                MessengerStub handler = (MessengerStub) bindingProvider.getValue();
                Messenger messenger = new Messenger(handler);
                result = messenger.getBinder();
                binder = result;
            }
        }
        super.onBind(intent);
        return result;
    }

    public static final int DEFAULT_WHAT;
    public IBinder binder;
    public final LazyValue bindingProvider;

    static {
        DEFAULT_WHAT = 0x0;
    }
}

/*
 * Static helpers around the platform back-invocation dispatcher. getDispatcher reads an activity's
 * dispatcher, registerCallback wraps an owner in a BackCallbackAdapter and registers it through
 * BackInvokedBridge, and unregisterCallback removes a callback after converting it with
 * BackInvokedBridge.asBackCallback. Dispatchers are passed as Object and cast, so any other type
 * fails with ClassCastException.
 */
package unnamed;

import android.app.Activity;
import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;

import java.util.Objects;

public abstract class BackDispatcherHelper {
    public static OnBackInvokedDispatcher getDispatcher(Activity activity) {
        return activity.getOnBackInvokedDispatcher();
    }

    public static void unregisterCallback(Object object, Object object2) {
        ((OnBackInvokedDispatcher) object).unregisterOnBackInvokedCallback(BackInvokedBridge.asBackCallback(object2));
    }

    public static OnBackInvokedCallback registerCallback(Object object, BackCallbackOwner owner) {
        // A null owner throws NullPointerException here, before any adapter is created or
        // registered.
        Objects.requireNonNull(owner);
        BackCallbackAdapter onBackInvokedCallback = new BackCallbackAdapter(owner, (byte) 0);
        BackInvokedBridge.registerBackCallback((OnBackInvokedDispatcher) object, onBackInvokedCallback);
        // The caller gets back the same adapter instance that was registered.
        return onBackInvokedCallback;
    }
}

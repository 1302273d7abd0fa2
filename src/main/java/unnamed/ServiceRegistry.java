/*
 * Keeps an owner's EulaServiceFactory bindings in a LinkedHashMap, keyed by each factory's key,
 * and binds or unbinds them all in insertion order. Each factory points back to its registry.
 * Request ids group a binding's work so resetState can cancel it. Once destroyed it will not bind
 * again, and late results are dropped.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.util.LinkedHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The services of an activity or fragment, each binding under its key. Results of their tasks
 * come back on the registry's handler (the main thread).
 */
public final class ServiceRegistry {
    /**
     * Shared by every registry and atomic, so ids for unbound keys never repeat across threads.
     * For example, the first two calls give 1000000 and then 1000001.
     */
    private static final AtomicInteger nextRequestId = new AtomicInteger(1_000_000);

    public final LinkedHashMap<Integer, EulaServiceFactory> bindings = new LinkedHashMap<>();
    /**
     * The main looper, so tasks started from any thread post their results to the UI thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    /** Set once the owner is destroyed: late results are dropped. */
    public boolean destroyed;

    public ServiceRegistry(Object owner, EulaServiceFactory[] factories) {
        for (EulaServiceFactory factory : factories) {
            factory.registry = this;
            // A duplicate key replaces the earlier factory in the map, but that factory's registry
            // field still points here.
            bindings.put(factory.key, factory);
        }
    }

    /** The bound service under key, or null. */
    public LookupService getService(int key) {
        final EulaServiceFactory binding = bindings.get(key);
        return binding != null ? binding.service : null;
    }

    /** Binds every service (again after unbindServices); does nothing once destroyed. */
    public void bindServices() {
        if (destroyed) {
            return;
        }
        for (EulaServiceFactory binding : bindings.values()) {
            binding.bind();
        }
    }

    public void unbindServices() {
        for (EulaServiceFactory binding : bindings.values()) {
            binding.unbind();
        }
    }

    /** Cancels the outstanding requests of every binding before new ones are made. */
    public void resetState() {
        for (EulaServiceFactory binding : bindings.values()) {
            final LookupService service = binding.service;
            if (service != null) {
                // Locks the task list while cancelling, so no other thread changes it mid-cancel;
                // cancel removes only this binding's id group.
                synchronized (service.tasks) {
                    service.tasks.cancel(binding.id);
                }
            }
        }
    }

    /** The request id of the binding under key (a fresh one when there is none). */
    public Integer requestId(int key) {
        final EulaServiceFactory binding = bindings.get(key);
        return binding != null ? binding.id : nextRequestId.getAndIncrement();
    }

    public void destroy() {
        // Set before unbinding, so a later bindServices returns at once instead of rebinding.
        destroyed = true;
        unbindServices();
    }
}

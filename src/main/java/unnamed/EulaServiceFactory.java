/*
 * Describes one service binding of a ServiceRegistry and creates, starts and stops that service
 * inside the app's own process. The constructor turns a kind into a registry key and a service
 * class using three parallel tables. bind creates the service with the application context and
 * calls onCreate. unbind cancels this binding's tasks and then calls onDestroy. Every instance
 * takes a new id from a shared counter, and its tasks are cancelled under that id.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.Fragment;

import java.util.concurrent.atomic.AtomicInteger;

import kpw.ebook.lookup.service.BookInfoLookupConfigService;
import kpw.ebook.lookup.service.CoverService;
import kpw.ebook.lookup.service.FeedbooksLookupService;
import kpw.ebook.lookup.service.OpenLibraryLookupService;
import kpw.ebook.service.EBookUtilService;
import kpw.eula.service.EulaService;
import kpw.rest.image.service.ImageService;
import kpw.util.service.ErrorLogService;
import kpw.util.service.StorageService;

/**
 * One service binding of a ServiceRegistry: its kind picks the registry key and the service class.
 * The service is created and bound in-process (the registry's owner and the service share the
 * process), and destroyed when unbound.
 */
public final class EulaServiceFactory {
    /**
     * Shared by all instances and counting up from 1, so two bindings in a process never get the
     * same id.
     */
    private static final AtomicInteger nextId = new AtomicInteger(1);

    /**
     * Kind → registry key and service class (a null class binds no service). Kinds 2-7 are the
     * lookup fragment's six services, in the order it lists them.
     */
    private static final byte[] KINDS = {2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12};
    /**
     * Same index as KINDS and CLASSES. Example: kind 11 is index 9, which gives key 100 and
     * ErrorLogService. A key can belong to more than one kind, such as 5 for kinds 5 and 8.
     */
    private static final int[] KEYS = {1, 2, 3, 5, 10, 12, 5, 0, 2, 100, 101};
    private static final Class<?>[] CLASSES = {
            ImageService.class,
            CoverService.class,
            EulaService.class,
            BookInfoLookupConfigService.class,
            OpenLibraryLookupService.class,
            FeedbooksLookupService.class,
            BookInfoLookupConfigService.class,
            EBookUtilService.class,
            CoverService.class,
            ErrorLogService.class,
            StorageService.class};

    /** The kind of the EULA service binding. */
    public static final byte EULA = 4;
    /** The kind of the lookup-config service binding. */
    public static final byte LOOKUP_CONFIG = 8;

    /**
     * Either a Fragment or a Context; getContext uses it to reach the application context.
     */
    public final Object owner;
    public final int key;
    public final Class<?> serviceClass;
    /** The request id of this binding's tasks. */
    public final Integer id = nextId.getAndIncrement();
    /**
     * Not set here.
     */
    public ServiceRegistry registry;
    public LookupService service;

    /** The EULA service binding. */
    public EulaServiceFactory(Activity activity) {
        this(activity, EULA);
    }

    public EulaServiceFactory(Object owner, byte kind) {
        this.owner = owner;
        int index = -1;
        for (int i = 0; i < KINDS.length; i++) {
            if (KINDS[i] == kind) {
                index = i;
            }
        }
        // A kind missing from the table keeps its own value as its key and gets no class. For
        // example, kind 1 gives key 1, and bind then does nothing.
        this.key = index >= 0 ? KEYS[index] : kind;
        this.serviceClass = index >= 0 ? CLASSES[index] : null;
    }

    public Context getContext() {
        // An unattached Fragment makes requireContext throw, and an owner that is neither a
        // Fragment nor a Context fails the cast.
        return owner instanceof Fragment ? ((Fragment) owner).requireContext() : (Context) owner;
    }

    /** Creates and binds the service when not bound yet. */
    public void bind() {
        // Calling it again while bound changes nothing.
        if (service != null || serviceClass == null) {
            return;
        }
        try {
            // The class needs an accessible no-argument constructor. Otherwise the reflective
            // error comes back as an IllegalStateException.
            final LookupService s = (LookupService) serviceClass.getDeclaredConstructor().newInstance();
            // The service gets the application context, not the owner, and is attached before
            // onCreate.
            s.attach(getContext().getApplicationContext());
            s.onCreate();
            // The service is stored only after onCreate returns, so a failed creation leaves the
            // binding unbound, and a later bind tries again.
            service = s;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create " + serviceClass.getName(), e);
        }
    }

    /** Cancels the binding's tasks and destroys the service. */
    public void unbind() {
        final LookupService s = service;
        if (s != null) {
            // Cleared first, so a second unbind finds nothing to do.
            service = null;
            synchronized (s.tasks) {
                // Only tasks under this binding's id are cancelled, while holding the tasks'
                // monitor. Then the service is destroyed.
                s.tasks.cancel(id);
            }
            s.onDestroy();
        }
    }
}

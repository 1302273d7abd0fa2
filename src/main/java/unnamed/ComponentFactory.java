/*
 * Creates one activity component chosen by the type code: 0 reports the activity as fully drawn
 * and returns the unit value, 1 wraps a type-0 factory in a DrawnReporter on the activity's report
 * executor, 2 adds a new ActivityTracker to the registry listeners, 3 builds a
 * StateViewModelFactory from the intent extras, and any other code builds a BackDispatcher.
 */
package unnamed;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;

public final class ComponentFactory implements ValueFactory {
    public final HostActivity activity;

    public final byte type;

    public ComponentFactory(HostActivity activity, byte type) {
        this.type = type;
        this.activity = activity;
    }

    @Override
    public final Object create() {

        switch (type) {
            case 0:
                activity.reportFullyDrawn();

                return UnitValue.INSTANCE;
            case 1:
                return new DrawnReporter(activity.reportExecutor, new ComponentFactory(activity, (byte) 0));
            case 2:
                ActivityTracker tracker = new ActivityTracker();
                activity.getRegistryOwner().getRegistry().listeners.add(tracker);
                return tracker;
            case 3:
                return new StateViewModelFactory(activity.getApplication(), activity, activity.getIntent() != null ? activity.getIntent().getExtras() : null);
            default:
                BackDispatcher callHolder = new BackDispatcher(new ActivityAction(activity, (byte) 0));

                // On API 33 and up an observer ties the dispatcher to the lifecycle, added
                // directly on the main thread or posted there otherwise; the dispatcher is
                // returned at once either way.
                if (Build.VERSION.SDK_INT >= 33) {
                    if (Checks.areEqual(Looper.myLooper(), Looper.getMainLooper())) {
                        activity.lifecycle.addObserver(new BackDispatcherObserver(callHolder, activity));
                    } else {
                        // Register on the main thread
                        new Handler(Looper.getMainLooper()).post(new ActivityTask(activity, callHolder, (byte) 3));
                    }
                }
                return callHolder;
        }
    }

}

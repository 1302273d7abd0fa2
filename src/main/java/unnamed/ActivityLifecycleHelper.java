/*
 * Hooks lifecycle reporting into a platform Activity: callbacks are registered on API 29 and
 * above, a tagged report fragment is added on every API level, and addListener passes an observer
 * to the activity's registry only when the activity is a LifecycleOwner whose registry is
 * non-null.
 */
package unnamed;

import android.app.Activity;
import android.app.FragmentManager;
import android.os.Build;

public abstract class ActivityLifecycleHelper {
    /** Registers the lifecycle callbacks on API 29+ and adds the report fragment once. */
    public static void installReportFragment(Activity activity) {
        if (Build.VERSION.SDK_INT >= 29) {
            activity.registerActivityLifecycleCallbacks(new ReportFragment.LifecycleCallbacks());
        }
        FragmentManager fragmentManager = activity.getFragmentManager();
        if (fragmentManager.findFragmentByTag("androidx.lifecycle.LifecycleDispatcher.report_fragment_tag") == null) {
            fragmentManager.beginTransaction()
                    .add(new ReportFragment(), "androidx.lifecycle.LifecycleDispatcher.report_fragment_tag").commit();
            // Runs the commit at once, so a later lookup by the same tag finds the fragment
            // instead of adding a second one.
            fragmentManager.executePendingTransactions();
        }
    }

    public static void addListener(Activity activity, LifecycleObserver listener) {
        if (activity instanceof LifecycleOwner) {
            LifecycleRegistry registry = ((LifecycleOwner) activity).getLifecycleRegistry();
            if (registry != null) {
                registry.dispatch(listener);
            }
        }
    }
}

package unnamed;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * Knows the app's activity last created or started, and keeps the dynamic-colour choice (Material's
 * DynamicColors, which would apply it, is not in the Material version this build links).
 */
public final class ActivityTracker {
    public static final String PREFS = "ActivityTracker";
    private static WeakReference<Activity> current = new WeakReference<>(null);

    /** Called before the activity's super.onCreate. */
    public static void beforeCreate(ActivityTracker tracker, Activity activity) {
        current = new WeakReference<>(activity);
    }

    /** Called from the activity's onStart. */
    public void onActivityStart(Activity activity) {
        current = new WeakReference<>(activity);
    }

    /** Stores the dynamic-colour choice; recreate applies it to an activity already created. */
    public void setDynamicColour(Activity activity, boolean dynamicColour, boolean recreate) {
        final boolean old = activity.getSharedPreferences(PREFS, 0).getBoolean("dynamicColour", false);
        activity.getSharedPreferences(PREFS, 0).edit().putBoolean("dynamicColour", dynamicColour).apply();
        if (recreate && old != dynamicColour) {
            activity.recreate();
        }
    }

    /** The activity last created or started, or null. */
    public static Activity getCurrentActivity() {
        return current.get();
    }
}

/*
 * Stores the dynamic-colour flag in its own preferences file, which getLookupConfig also reads;
 * the lifecycle hooks do nothing.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

/**
 * Keeps the dynamic-colour choice (Material's DynamicColors, which would apply it when an activity
 * is created or started, is not in the Material version this build links).
 */
public final class ActivityTracker {
    public static final String PREFS = "ActivityTracker";

    /** Called before the activity's super.onCreate. */
    public static void beforeCreate(ActivityTracker tracker, Activity activity) {
    }

    /** Called from the activity's onStart. */
    public void onActivityStart(Activity activity) {
    }

    /** Stores the dynamic-colour choice; recreate applies it to an activity already created. */
    public void setDynamicColour(Activity activity, boolean dynamicColour, boolean recreate) {
        // The old value is read first, so the activity is recreated only when the stored choice
        // actually changes; storing the same value again never recreates it.
        final boolean old = activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean("dynamicColour", false);
        // apply writes to disk in the background, but the in-memory preferences already hold the
        // new value when recreate runs.
        activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean("dynamicColour", dynamicColour).apply();
        if (recreate && old != dynamicColour) {
            activity.recreate();
        }
    }
}

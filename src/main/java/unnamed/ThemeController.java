/*
 * Saves a dark/light choice in private preferences and maps the stored number to an AppCompat
 * night mode. The mode is set on the activity's own delegate. setNightMode writes then applies;
 * applyNightMode only reads.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

/**
 * The activity's dark/light mode: 0 dark, 1 light, any other value follows the system. The mode
 * last set is kept in the preferences and applied again on each start.
 */
public final class ThemeController {
    public static final String PREFS = "ThemeController";

    /** Stores the mode and applies it to the activity. */
    public void setNightMode(Activity activity, int darkLightMode) {
        // apply() writes to disk in the background, but the in-memory preferences already hold the
        // new value, so the read that follows sees it.
        activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putInt("darkLightMode", darkLightMode).apply();
        applyNightMode(activity);
    }

    /** Applies the stored mode (following the system when none is stored). */
    public void applyNightMode(Activity activity) {
        final SharedPreferences prefs = activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // With nothing stored this returns without touching the delegate, so the activity keeps
        // whatever night mode it already has.
        if (!prefs.contains("darkLightMode")) {
            return;
        }
        final int mode = prefs.getInt("darkLightMode", -1);
        // For example, 0 gives MODE_NIGHT_YES, 1 gives MODE_NIGHT_NO, and 2 or -1 gives
        // MODE_NIGHT_FOLLOW_SYSTEM.
        final int nightMode = mode == 0 ? AppCompatDelegate.MODE_NIGHT_YES
                : mode == 1 ? AppCompatDelegate.MODE_NIGHT_NO : AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM;
        // An activity that is not an AppCompatActivity keeps the stored value but has no mode
        // applied.
        if (activity instanceof AppCompatActivity) {
            final AppCompatDelegate delegate = ((AppCompatActivity) activity).getDelegate();
            // setLocalNightMode can recreate the activity, so it is called only when the mode
            // differs. Reapplying the same value on every start then changes nothing.
            if (delegate.getLocalNightMode() != nightMode) {
                delegate.setLocalNightMode(nightMode);
            }
        }
    }
}

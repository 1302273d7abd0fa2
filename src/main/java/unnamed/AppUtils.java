/*
 * Static helpers for activity set-up, a fixed crash-reporter setting, list building, and finding
 * the HostActivity and a tagged dialog behind a Context.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * App helpers (called AppHelper elsewhere).
 */
public final class AppUtils {
    /** Sets the activity's content layout and title. */
    public static void setContentLayout(Activity activity, int layoutResId, String title) {
        activity.setContentView(layoutResId);
        activity.setTitle(title);
    }

    /**
     * Whether the crash reporter of the given screen is installed; no setting of the app turns
     * it off, so it is the default.
     */
    public static boolean isCrashHandlerEnabled(int id, boolean defaultValue) {
        // id is ignored, and the result is always the default passed in.
        return defaultValue;
    }

    public static ArrayList<String> listOf(String... items) {
        // Copied into an ArrayList so the result can grow, unlike the fixed-size list from
        // Arrays.asList.
        return new ArrayList<>(Arrays.asList(items));
    }

    /** The dialog of the DialogFragment tagged tag in the context's activity, or null. */
    public static android.app.Dialog findDialog(Context context, String tag) {
        final HostActivity activity = findActivity(context);
        // The result is null outside a HostActivity, when no fragment has the tag, or when that
        // fragment is not a DialogFragment.
        final androidx.fragment.app.Fragment fragment = activity != null ? activity.getSupportFragmentManager().findFragmentByTag(tag) : null;
        return fragment instanceof androidx.fragment.app.DialogFragment ? ((androidx.fragment.app.DialogFragment) fragment).getDialog() : null;
    }

    /** The HostActivity that context is or wraps, or null. */
    public static HostActivity findActivity(Context context) {
        // Unwraps ContextWrapper layers until a HostActivity is met; a base that is not a wrapper
        // ends the loop, giving null.
        while (context instanceof ContextWrapper) {
            if (context instanceof HostActivity) {
                return (HostActivity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}

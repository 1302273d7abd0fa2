/*
 * Makes an activity's status and navigation bars transparent and lets its content be laid out
 * behind them.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;

/**
 * Edge-to-edge set-up of an activity's window (what androidx.activity's EdgeToEdge does, with the
 * library versions this build has): transparent system bars, content laid out behind them; the
 * layouts pad themselves with fitsSystemWindows.
 */
public final class ActivityInitializer {
    public static void initialize(Activity activity) {
        final Window window = activity.getWindow();
        window.setStatusBarColor(Color.TRANSPARENT);
        window.setNavigationBarColor(Color.TRANSPARENT);
        // From API 30 setDecorFitsSystemWindows(false) does this; older versions use the
        // deprecated system-UI flags, which keep the layout stable and place it under the status
        // and navigation bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            window.setDecorFitsSystemWindows(false);
        } else {
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
        }
    }
}

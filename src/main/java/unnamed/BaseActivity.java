/*
 * Adds per-activity helpers and a list of shown dialogs on top of HostActivity, and
 * BaseDialog.show adds itself to that list when its context leads to a BaseActivity. The static
 * setupAppBar installs a toolbar and opts every non-null fragment into the options menu.
 */
package unnamed;

import android.app.Activity;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

/**
 * HostActivity with the app's activity tracker, locale controller and theme (night mode)
 * controller.
 */
public class BaseActivity extends HostActivity {
    public final ActivityTracker mActivityTracker = new ActivityTracker();
    public final LocaleController mLocaleController = new LocaleController();
    public final ThemeController themeController = new ThemeController();
    /** The app's dialogs (BaseDialog) showing over this activity. */
    public final java.util.ArrayList dialogs = new java.util.ArrayList();

    /** Makes the toolbar the activity's app bar; the fragments put their options on it. */
    public static void setupAppBar(Activity activity, Toolbar toolbar, FragmentBase[] fragments) {
        ((AppCompatActivity) activity).setSupportActionBar(toolbar);
        for (FragmentBase fragment : fragments) {
            // Null entries are skipped, so callers may pass fragments that do not exist yet.
            if (fragment != null) {
                fragment.setHasOptionsMenu(true);
            }
        }
    }
}

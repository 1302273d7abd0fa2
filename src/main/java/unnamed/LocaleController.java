/*
 * Stores a force-English flag in its own preferences file and makes the activity's resources use
 * the matching locale. The two setters write the flag and then call applyLocale, which decides
 * whether anything must change and how.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

/**
 * The activity's locale: English when forced, else the system's. The choice is kept in the
 * preferences; applying it updates the activity's resources, and recreates a started activity
 * whose locale changed.
 */
public final class LocaleController {
    public static final String PREFS = "LocaleController";

    /** Applies the stored choice. */
    public static void applyLocale(LocaleController controller, Activity activity, boolean started) {
        // The setters use apply, which updates the in-memory preferences at once, so this read
        // already sees the new flag.
        final boolean forceEnglish = activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean("forceEnglish", false);
        final Locale locale = forceEnglish ? Locale.US : Resources.getSystem().getConfiguration().getLocales().get(0);
        final Resources res = activity.getResources();
        final Configuration config = res.getConfiguration();
        // Compares against the first locale of the current configuration. Forced English while the
        // resources use en_GB still differs from Locale.US, so it is updated.
        if (locale.equals(config.getLocales().get(0))) {
            return;
        }
        // A started activity is recreated rather than changed in place, since its views were
        // already inflated with the old resources.
        if (started) {
            activity.recreate();
            return;
        }
        // Copies the configuration so only the locale changes, then writes it back into this
        // activity's resources.
        final Configuration newConfig = new Configuration(config);
        newConfig.setLocale(locale);
        res.updateConfiguration(newConfig, res.getDisplayMetrics());
    }

    /** Forces English, then applies it. */
    public static void applyEnglishLocale(LocaleController controller, Activity activity, boolean started) {
        activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean("forceEnglish", true).apply();
        applyLocale(controller, activity, started);
    }

    /** Follows the system locale, then applies it. */
    public static void applySystemLocale(LocaleController controller, Activity activity, boolean started) {
        activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean("forceEnglish", false).apply();
        applyLocale(controller, activity, started);
    }
}

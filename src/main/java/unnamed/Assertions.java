/*
 * Static helpers: state and equality checks, version-aware Bundle readers, template filling, the
 * key-press interval setting, and the licence-agreement calls. The agreement lives in EulaProvider
 * at the URI from getEulaUri. getEulaAccepted reads its version column, and acceptEula writes
 * EULA_VERSION by update, inserting when no row changed. getLookupConfig gathers settings from the
 * preferences files kept by ThemeController, ActivityTracker, LocaleController, the help-key
 * handler and this class.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import java.util.Objects;

import kpw.util.view.FastScroller;

/**
 * Small checks and helpers (called Checks and CompatUtils elsewhere), and the calls that read and
 * record the licence agreement through EulaProvider.
 */
public abstract class Assertions {
    /** The version of the agreement this app shows; recorded on acceptance. */
    public static final long EULA_VERSION = 1L;

    /** A lateinit property read before it was set. */
    public static void throwUninitialized(String propertyName) {
        throw new IllegalStateException("lateinit property " + propertyName + " has not been initialized");
    }

    public static boolean areEqual(Object a, Object b) {
        // Null-safe: two nulls are equal, and null against a value is not.
        return Objects.equals(a, b);
    }

    /** The Parcelable stored in bundle under key, or null (the typed getter from API 33). */
    @SuppressWarnings("deprecation")
    public static android.os.Parcelable readParcelable(String key, Bundle bundle) {
        // From API 33 the call goes through ParcelCompat.getParcelable; earlier versions use the
        // deprecated untyped getter.
        return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU ? (android.os.Parcelable) ParcelCompat.getParcelable(key, bundle) : bundle.getParcelable(key);
    }

    public static <T> T valueOrDefault(T value, T defaultValue) {
        return value != null ? value : defaultValue;
    }

    /**
     * Fills {versionName}, {versionCode} and {packageName} of the app, and {0}, {1}, ... from args.
     */
    public static String format(Context context, String template, String[] args) {
        String text = template;
        try {
            final PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // String.valueOf turns a null versionName into the text "null" instead of failing.
            text = text.replace("{versionName}", String.valueOf(info.versionName))
                    .replace("{versionCode}", String.valueOf(info.getLongVersionCode()));
        } catch (Exception e) {
            // No package info: the placeholders stay
        }
        // {packageName} is filled even when package info could not be read.
        text = text.replace("{packageName}", context.getPackageName());
        // Placeholders are replaced by index wherever they occur: with args {"A","B"}, "{1} and
        // {0}" becomes "B and A".
        for (int i = 0; i < args.length; i++) {
            text = text.replace("{" + i + "}", args[i]);
        }
        return text;
    }

    /** The agreement row of EulaProvider. */
    public static Uri getEulaUri(Context context) {
        return Uri.parse("content://" + context.getPackageName() + ".provider.eula/agreement");
    }

    /**
     * Reads the agreement: puts the accepted version (a Long) in holder and returns whether one
     * is recorded; null when the provider answers nothing.
     */
    public static Boolean getEulaAccepted(Context context, BundleKeyProvider holder) {
        final Cursor cursor = context.getContentResolver().query(getEulaUri(context), new String[]{"version"}, null, null, null);
        // A null cursor gives null rather than FALSE, so callers can tell that the provider
        // answered nothing.
        if (cursor == null) {
            return null;
        }
        try {
            // An empty result or a null version counts as not accepted and leaves holder
            // untouched. A stored version goes into holder even when it is 0 or less, but only a
            // positive one is accepted; for example, version 1 sets holder.value to 1 and returns
            // TRUE.
            if (cursor.moveToFirst() && !cursor.isNull(0)) {
                final long version = cursor.getLong(0);
                holder.value = version;
                return version > 0;
            }
            return Boolean.FALSE;
        } finally {
            // Closed in finally, so the cursor is released on every return path.
            cursor.close();
        }
    }

    /** Records the acceptance of this agreement version. */
    public static void acceptEula(Context context) {
        final ContentValues values = new ContentValues();
        values.put("version", EULA_VERSION);
        // An update count of 0 means no agreement row yet, so one is inserted; a null insert
        // result is reported as an exception.
        if (context.getContentResolver().update(getEulaUri(context), values, null, null) == 0) {
            if (context.getContentResolver().insert(getEulaUri(context), values) == null) {
                throw new IllegalStateException("The agreement was not recorded");
            }
        }
    }

    /**
     * The lookup configuration: the settings this app keeps (dark/light mode, dynamic colour,
     * English, key-press interval, help key).
     */
    public static Bundle getLookupConfig(Context context) {
        final Bundle config = new Bundle();
        // The mode defaults to -1 when none was ever stored.
        config.putInt("darkLightMode", context.getSharedPreferences(ThemeController.PREFS, Context.MODE_PRIVATE).getInt("darkLightMode", -1));
        config.putBoolean("dynamicColour", context.getSharedPreferences(ActivityTracker.PREFS, Context.MODE_PRIVATE).getBoolean("dynamicColour", false));
        config.putBoolean("forceEnglish", context.getSharedPreferences(LocaleController.PREFS, Context.MODE_PRIVATE).getBoolean("forceEnglish", false));
        config.putInt("keyPressInterval", getKeyPressInterval(context));
        final String helpKey = context.getSharedPreferences("OnHelpKeyHandler", Context.MODE_PRIVATE).getString("helpKey", null);
        // A missing or empty help key falls back to "h".
        config.putString("helpKey", helpKey == null || helpKey.isEmpty() ? "h" : helpKey);
        return config;
    }

    public static void setKeyPressInterval(Context context, int keyPressInterval) {
        context.getSharedPreferences("KeyPressInterval", Context.MODE_PRIVATE).edit().putInt("keyPressInterval", keyPressInterval).apply();
    }

    public static int getKeyPressInterval(Context context) {
        final SharedPreferences prefs = context.getSharedPreferences("KeyPressInterval", Context.MODE_PRIVATE);
        // Falls back to FastScroller.defaultInterval when no interval was saved.
        return prefs.getInt("keyPressInterval", FastScroller.defaultInterval);
    }

    /** The parcelable array under key, or null. */
    @SuppressWarnings("deprecation")
    public static android.os.Parcelable[] getParcelableArray(String key, Bundle bundle) {
        return bundle.getParcelableArray(key);
    }

    /** The parcelable list under key, or null (called getList and getBundleList elsewhere). */
    @SuppressWarnings("deprecation")
    public static java.util.ArrayList getParcelableArrayList(String key, Bundle bundle) {
        return bundle.getParcelableArrayList(key);
    }
}

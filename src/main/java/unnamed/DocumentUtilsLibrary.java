/*
 * Static helpers grouped in one abstract class: HTTP header building and checking, MIME type
 * parsing, duration and log formatting, saved-state restoring, colour-list resolving, immersive
 * window setup, parent-activity navigation, integer ranges and tracing. The only shared state is
 * the pair of trace fields, which isTraceEnabled fills on first use below API 29. Each other
 * method works only on its arguments.
 */
package unnamed;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.UriPermission;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.net.Uri;
import android.os.BaseBundle;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Trace;
import android.provider.DocumentsContract;
import android.util.Log;
import android.view.View;
import android.view.Window;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kpw.ebook.lookup.R;

/**
 * Library code that was copied into DocumentUtils (OkHttp headers and MIME types, Kotlin ranges,
 * SavedStateHandle, Material colour lists, NavUtils, androidx tracing, window insets). Nothing in
 * the app calls it; it stays out of the build.
 */
public abstract class DocumentUtilsLibrary {
    /**
     * Cached together with isTagEnabledMethod. Both are written only below API 29, on the first
     * successful reflection in isTraceEnabled.
     */
    public static long traceTag;
    public static Method isTagEnabledMethod;

    /**
     * The message text is left-aligned and padded to 22 characters so the log columns line up.
     */
    public static final void logRequest(Logger logger, ah0 logContext, dh0 logRecordInfo, String str) {
        // "%-22s" pads the text with trailing spaces, so "connect" becomes 22 columns wide. Longer
        // text is not cut.
        logger.fine(new StringBuilder(logRecordInfo.b).append(' ').append(String.format("%-22s", Arrays.copyOf(new Object[]{str}, 1))).append(": ").append(logContext.a).toString());
    }

    /**
     * The builder keeps names and values interleaved in one list, with names at even indices and
     * values at odd ones.
     */
    public static final void addHeader(ll0 builder, String str, String str2) {
        // getClass serves as a null check. A null value throws before anything is added, so names
        // and values stay paired.
        str2.getClass();
        ArrayList namesAndValues = (ArrayList) builder.d;
        namesAndValues.add(str);
        namesAndValues.add(cg0.r0(str2).toString());
    }

    public static final void beginTrace(String str) {
        // Trace.beginSection rejects names longer than 127 characters, so longer names are cut to
        // fit.
        if (str.length() > 127) {
            str = str.substring(0, 127);
        }
        Trace.beginSection(str);
    }

    public static final ot buildHeaders(ll0 builder) {
        builder.getClass();
        // toArray copies the list, so later adds to the builder do not change headers already
        // built.
        return new ot((String[]) ((ArrayList) builder.d).toArray(new String[0]));
    }

    /**
     * Header names allow only characters 0x21 to 0x7E. The hex code is padded to two digits, so a
     * newline is reported as "0x0a".
     */
    public static final void checkHeaderName(String str) {
        str.getClass();
        if (str.length() <= 0) {
            pi0.r("name is empty");
        }
        int length = str.length();
        for (int i = 0; i < length; i++) {
            char charAt = str.charAt(i);
            // Example: "Content Type" fails at index 7 with 0x20, because a space is below '!'.
            if ('!' > charAt || charAt >= 127) {
                StringBuilder append = new StringBuilder("Unexpected char 0x");
                ui0.h(16);
                String num = Integer.toString(charAt, 16);
                num.getClass();
                throw new IllegalArgumentException(append.append(num.length() < 2 ? "0".concat(num) : num).append(" at ").append(i).append(" in header name: ").append(str).toString().toString());
            }
        }
    }

    /**
     * Values also allow space and tab, so only control characters and 0x7F and above are rejected.
     */
    public static final void checkHeaderValue(String str, String str2) {
        str.getClass();
        int length = str.length();
        for (int i = 0; i < length; i++) {
            char charAt = str.charAt(i);
            if (charAt != '\t' && (' ' > charAt || charAt >= 127)) {
                StringBuilder append = new StringBuilder("Unexpected char 0x");
                ui0.h(16);
                String num = Integer.toString(charAt, 16);
                num.getClass();
                throw new IllegalArgumentException(append.append(num.length() < 2 ? "0".concat(num) : num).append(" at ").append(i).append(" in ").append(str2).append(" value").append(ko0.i(str2) ? "" : ": ".concat(str)).toString().toString());
            }
        }
    }

    public static final sa0 rebuildWithBody(sa0 request) {
        request.getClass();
        ra0 builder = request.c();
        ua0 response = request.i;
        builder.g = new mj0(response.f(), response.c());
        return builder.a();
    }

    /**
     * Groups 1 and 2 of the type match become the type and subtype, each lowercased. Parameters
     * are collected into one flat list in the order they appear, with names keeping their case.
     */
    public static z10 parseMimeType(String str) {
        str.getClass();
        e7 match = z10.b.a(0, str);
        if (match == null) {
            throw new IllegalArgumentException("No subtype found for: \"" + str + "\"");
        }
        b10 groupValues = (b10) match.e;
        // Built on first use and stored back in match.e, so the subtype step below reuses it.
        if (groupValues == null) {
            groupValues = new b10(match);
            match.e = groupValues;
        }
        Locale locale = Locale.ROOT;
        // Locale.ROOT keeps the lowercasing the same whatever the device locale.
        String lowerCase = ((String) groupValues.get(1)).toLowerCase(locale);
        lowerCase.getClass();
        b10 groupValues2 = (b10) match.e;
        if (groupValues2 == null) {
            groupValues2 = new b10(match);
            match.e = groupValues2;
        }
        String lowerCase2 = ((String) groupValues2.get(2)).toLowerCase(locale);
        lowerCase2.getClass();
        // Each parameter adds its name and then its value. Example: charset=utf-8 adds "charset"
        // and then "utf-8".
        ArrayList arrayList = new ArrayList();
        Matcher matcher = (Matcher) match.c;
        // The field d is the last matched index, so parameter scanning starts at the next
        // character. For "text/plain; charset=utf-8" the type match ends at 9 and scanning resumes
        // at 10.
        int end = rangeOf(matcher.start(), matcher.end()).d;
        while (true) {
            int start = end + 1;
            // The loop ends when the next position reaches the end of the string. Trailing text
            // that the parameter pattern cannot match throws instead.
            if (start >= str.length()) {
                return new MimeTypeResult(str, lowerCase, lowerCase2, arrayList).build();
            }
            // Each parameter is matched starting right after the previous match, so text the
            // parameter pattern cannot absorb stops parsing with the exception below.
            e7 parameter = z10.c.a(start, str);
            if (parameter == null) {
                throw new IllegalArgumentException("Parameter is not formatted correctly: \"" + str.substring(start) + "\" for: \"" + str + "\"");
            }
            Matcher parameterMatcher = (Matcher) parameter.c;
            c10 groups = (c10) parameter.d;
            a10 nameGroup = groups.b(1);
            String name = nameGroup != null ? nameGroup.a : null;
            // A parameter match without a name adds nothing to the list and only advances the
            // position.
            if (name == null) {
                end = rangeOf(parameterMatcher.start(), parameterMatcher.end()).d;
                continue;
            }
            a10 valueGroup = groups.b(2);
            String value = valueGroup != null ? valueGroup.a : null;
            // Group 3 is used when group 2 is absent. tokenGroup.getClass() throws
            // NullPointerException if group 3 is missing too.
            if (value == null) {
                a10 tokenGroup = groups.b(3);
                tokenGroup.getClass();
                value = tokenGroup.a;
            } else if (value.length() > 0 && ui0.t(value.charAt(0), '\'', false) && value.length() > 0 && ui0.t(value.charAt(value.length() - 1), '\'', false) && value.length() > 2) {
                value = value.substring(1, value.length() - 1);
            }
            arrayList.add(name);
            arrayList.add(value);
            // Moving end to the last index of this match makes the next pass start one character
            // past it.
            end = rangeOf(parameterMatcher.start(), parameterMatcher.end()).d;
        }
    }

    /** Holds the parsed parts until the parameter list is complete. */
    private static final class MimeTypeResult {
        private final String source;
        private final String type;
        private final String subtype;
        private final ArrayList parameters;

        MimeTypeResult(String source, String type, String subtype, ArrayList parameters) {
            this.source = source;
            this.type = type;
            this.subtype = subtype;
            this.parameters = parameters;
        }

        /**
         * The list alternates names and values, so the array always has an even length.
         */
        z10 build() {
            return new z10(source, type, subtype, (String[]) parameters.toArray(new String[0]));
        }
    }

    /**
     * Header i sits at index 2i for its name and 2i + 1 for its value, so i = 1 reads indices 2
     * and 3. A null lookup becomes IndexOutOfBoundsException.
     */
    public static final String nameAt(ot headers, int i) {
        headers.getClass();
        String str = (String) u7.l0(headers.c, i * 2);
        if (str != null) {
            return str;
        }
        throw new IndexOutOfBoundsException("name[" + i + "]");
    }

    public static final ll0 toBuilder(ot headers) {
        // The builder's list receives every name and value in stored order, so building it again
        // gives the same pairs.
        ll0 builder = new ll0((byte) 25);
        ArrayList arrayList = (ArrayList) builder.d;
        String[] strArr = headers.c;
        strArr.getClass();
        List asList = Arrays.asList(strArr);
        asList.getClass();
        arrayList.addAll(asList);
        return builder;
    }

    public static final String valueAt(ot headers, int i) {
        headers.getClass();
        // Example: i = 0 reads index 1, the first value.
        String str = (String) u7.l0(headers.c, (i * 2) + 1);
        if (str != null) {
            return str;
        }
        throw new IndexOutOfBoundsException("value[" + i + "]");
    }

    /**
     * The first bundle wins over the second. When both are null the state holds the shared km.c
     * map.
     */
    public static sb0 parseBundle(Bundle bundle, Bundle bundle2) {
        // Example: parseBundle(null, saved) restores from saved. parseBundle(args, saved) ignores
        // saved entirely; keys are never merged.
        Bundle bundle3 = bundle != null ? bundle : bundle2;
        if (bundle3 == null) {
            sb0 state = new sb0();
            new LinkedHashMap<>();
            state.a = new lu(km.c);
            return state;
        }
        ClassLoader classLoader = sb0.class.getClassLoader();
        classLoader.getClass();
        // The class loader is set before reading values so that custom Parcelable values can be
        // unparcelled.
        bundle3.setClassLoader(classLoader);
        // The map is sized to the bundle and receives every key and value, so the state is backed
        // by the map and not by the Bundle.
        v00 map = new v00(bundle3.size());
        for (String str : bundle3.keySet()) {
            str.getClass();
            map.put(str, bundle3.get(str));
        }
        map.b();
        map.o = true;
        // An empty result is replaced by the shared v00.p instance rather than kept as a fresh
        // map.
        if (map.k <= 0) {
            map = v00.p;
            map.getClass();
        }
        sb0 state = new sb0();
        new LinkedHashMap<>();
        state.a = new lu(map);
        return state;
    }

    public static ColorStateList resolveColorStateList(Context context, TypedArray typedArray, int i) {
        // A resource reference is loaded through FileUtils first. Inline colors, or a null load,
        // fall back to the TypedArray value.
        if (typedArray.hasValue(i)) {
            // A resource id of 0 means the attribute is not a reference, such as an inline
            // #FF0000, so the direct read below is used.
            int resourceId = typedArray.getResourceId(i, 0);
            if (resourceId != 0) {
                ColorStateList loadColorStateList = FileUtils.loadColorStateList(context, resourceId);
                if (loadColorStateList != null) {
                    return loadColorStateList;
                }
            }
        }
        // Also reached when the attribute is absent, in which case TypedArray returns null.
        return typedArray.getColorStateList(i);
    }

    /**
     * Rounds to the nearest unit, away from zero for negatives, and pads to 6 chars. The
     * thresholds sit at x999.5 so a value that would round to 1000 moves up a unit: 999,499 ns
     * gives "999 µs" and 999,500 ns gives "  1 ms".
     */
    public static final String formatDuration(long j) {
        Object[] objArr = new Object[1];
        // The seconds text carries a trailing space so its unit is two characters wide, like "ms"
        // and "µs".
        objArr[0] = j <= -999500000L ? (j - 500000000L) / 1000000000L + " s "
                : j <= -999500L ? (j - 500000L) / 1000000L + " ms"
                : j <= 0L ? (j - 500L) / 1000L + " \u00b5s"
                : j < 999500L ? (j + 500L) / 1000L + " \u00b5s"
                : j < 999500000L ? (j + 500000L) / 1000000L + " ms" : (j + 500000000L) / 1000000000L + " s ";
        return String.format("%6s", Arrays.copyOf(objArr, 1));
    }

    public static void setImmersive(Window window) {
        // Checked from the newest API level down, so each device takes the first branch its level
        // supports.
        if (Build.VERSION.SDK_INT >= 35) {
            WindowApiHelper.applyImmersive35(window);
        } else if (Build.VERSION.SDK_INT >= 30) {
            WindowApiHelper.applyImmersive30(window);
        } else {
            View decorView = window.getDecorView();
            // The flags are OR-ed in, so existing system UI visibility bits are kept.
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | 1792);
        }
    }

    /**
     * A parent with no parent of its own is started as a main activity. Otherwise a plain
     * component intent is built.
     */
    public static Intent createUpIntentFor(j4 activity, ComponentName componentName) throws PackageManager.NameNotFoundException {
        // Returns null when the component declares no parent. A component that cannot be found
        // throws NameNotFoundException to the caller.
        String parentActivityName = getParentActivityName(activity, componentName);
        if (parentActivityName == null) {
            return null;
        }
        ComponentName componentName2 = new ComponentName(componentName.getPackageName(), parentActivityName);
        if (getParentActivityName(activity, componentName2) == null) {
            return Intent.makeMainActivity(componentName2);
        }
        return new Intent().setComponent(componentName2);
    }

    public static Intent createUpIntent(j4 activity) {
        // The activity's own parent intent wins; the manifest lookup below is only the fallback.
        Intent parentActivityIntent = activity.getParentActivityIntent();
        if (parentActivityIntent != null) {
            return parentActivityIntent;
        }
        String parentActivityName;
        try {
            parentActivityName = getParentActivityName(activity, activity.getComponentName());
        } catch (PackageManager.NameNotFoundException e) {
            // A failure to find the activity itself is rethrown. The parent lookup below instead
            // logs its failure and returns null.
            throw new IllegalArgumentException(e);
        }
        if (parentActivityName == null) {
            return null;
        }
        ComponentName componentName = new ComponentName(activity, parentActivityName);
        try {
            if (getParentActivityName(activity, componentName) == null) {
                return Intent.makeMainActivity(componentName);
            }
            return new Intent().setComponent(componentName);
        } catch (PackageManager.NameNotFoundException e) {
            // A parent named in the manifest that cannot be resolved yields null instead of an
            // exception.
            Log.e("NavUtils", "getParentActivityIntent: bad parentActivityName '" + parentActivityName + "' in manifest");
            return null;
        }
    }

    public static String getParentActivityName(Context context, ComponentName componentName) throws PackageManager.NameNotFoundException {
        PackageManager packageManager = context.getPackageManager();
        ActivityInfo activityInfo = packageManager.getActivityInfo(componentName, Build.VERSION.SDK_INT >= 29 ? 269222528 : 787072);
        String str = activityInfo.parentActivityName;
        // The platform attribute takes precedence. The support-library meta-data key is read only
        // when that attribute is absent.
        if (str != null) {
            return str;
        }
        BaseBundle baseBundle = activityInfo.metaData;
        String string = baseBundle != null ? baseBundle.getString("android.support.PARENT_ACTIVITY") : null;
        if (string == null) {
            return null;
        }
        // A meta-data name starting with "." is relative to the package: ".Main" becomes the
        // package name followed by ".Main".
        if (string.charAt(0) == '.') {
            return context.getPackageName() + string;
        }
        return string;
    }

    public static void requireNonNull(Object obj, String str) {
        if (obj == null) {
            throw new NullPointerException(str);
        }
    }

    /**
     * The step is given as a positive size and takes its sign from the range's direction.
     */
    public static uw progression(ww range, int i) {
        range.getClass();
        if (i <= 0) {
            throw new IllegalArgumentException("Step must be positive, was: " + i + ".");
        }
        // A positive range.e keeps i. Otherwise i is negated, so i = 3 becomes -3.
        return new uw(range.c, range.d, range.e > 0 ? i : -i);
    }

    /**
     * Turns an exclusive end into an inclusive one: (3, 10) covers 3..9. An end of
     * Integer.MIN_VALUE cannot be decremented without wrapping, so the shared ww.f is returned.
     */
    public static ww rangeOf(int i, int i2) {
        // Example: rangeOf(5, 6) gives start 5 and end 5.
        return i2 > Integer.MIN_VALUE ? new ww(i, i2 - 1, 1) : ww.f;
    }

    /**
     * On older APIs the reflected method and tag are looked up once and cached in the static
     * fields.
     */
    public static final boolean isTraceEnabled() {
        // API 29 and up answers through h7.b(). Reflection is only the fallback for older levels.
        if (Build.VERSION.SDK_INT >= 29) {
            return h7.b();
        }
        try {
            Method method = isTagEnabledMethod;
            if (method == null) {
                // If either reflection step throws, isTagEnabledMethod stays null, so the next
                // call tries the lookup again.
                traceTag = Trace.class.getField("TRACE_TAG_APP").getLong(null);
                method = Trace.class.getMethod("isTagEnabled", long.class);
                isTagEnabledMethod = method;
            }
            if (method == null) {
                throw new IllegalArgumentException("Required value was null.");
            }
            Object result = method.invoke(null, traceTag);
            // A null result throws NullPointerException here. The catch below logs it as a
            // reflection failure and returns false.
            result.getClass();
            return (Boolean) result;
        } catch (Exception e) {
            // Exceptions thrown inside isTagEnabled are passed on: runtime ones unwrapped, checked
            // ones wrapped. A failure to reflect only logs and reports tracing as off.
            if (e instanceof InvocationTargetException) {
                Throwable cause = ((InvocationTargetException) e).getCause();
                if (cause instanceof RuntimeException) {
                    throw (RuntimeException) cause;
                }
                throw new RuntimeException(cause);
            }
            Log.v("Trace", "Unable to call isTagEnabled via reflection", e);
            return false;
        }
    }
}

/*
 * Gathers static helpers and an abstract base class whose instance methods are hooks. The static
 * side routes coroutine failures and cancellation through the context's transform lookup. It also
 * enforces Kotlin-style casts with ClassCastException and checks indices, radixes and ranges. Its
 * two binary searches return an inverted insertion point. Theme enforcement runs before styled
 * attributes are obtained, and the rest are API-level compat branches for outlines, editor extras,
 * bundles, drawables and key dispatch. The only shared mutable state is the pair of static
 * reflection caches that dispatchKeyEvent fills on first use.
 */
package unnamed;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Outline;
import android.graphics.Path;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.ColorStateListDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewPropertyAnimator;
import android.view.Window;
import android.view.animation.PathInterpolator;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.TextView;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CancellationException;
import java.util.concurrent.locks.ReentrantLock;

import kpw.ebook.lookup.R;

/**
 * The library members kept apart from UiUtils, whose members the app uses (kotlinx-coroutines
 * markers, profileinstaller versions, AppCompat/Material theme checks, emoji2, key dispatch...). Nothing
 * in the app calls them; this file stays out of the build. The app's members are in UiUtils.
 */
public abstract class UiUtilsInternals {
    /**
     * Each reflective lookup runs once per process. Its fetched flag is set even when the lookup
     * fails, so a failed lookup is not retried.
     */
    public static boolean menuKeyMethodFetched;
    /**
     * Looked up on the class of the first action bar that reaches the menu-key step, and reused
     * for every later action bar. It stays null when that class has no public
     * onMenuKeyEvent(KeyEvent), and the menu-key step is then skipped.
     */
    public static Method menuKeyMethod;
    public static boolean keyListenerFieldFetched;
    /**
     * Made accessible once, right after it is found. It stays null when Dialog declares no such
     * field, and dispatchKeyEvent then acts as if no key listener were set.
     */
    public static Field keyListenerField;
    /**
     * Zero-length arrays have no elements to change, so one shared instance can serve every
     * caller.
     */
    public static final Object[] EMPTY_OBJECT_ARRAY = new Object[0];
    public static final int[] EMPTY_INT_ARRAY = new int[0];
    public static final Object[] EMPTY_ARGS = new Object[0];
    public static final String[] EMPTY_STRING_ARRAY = new String[0];

    public static final NamedMarker COMPLETING_ALREADY = new NamedMarker("COMPLETING_ALREADY", (byte) 2);
    public static final NamedMarker COMPLETING_WAITING_CHILDREN = new NamedMarker("COMPLETING_WAITING_CHILDREN", (byte) 2);
    public static final NamedMarker COMPLETING_RETRY = new NamedMarker("COMPLETING_RETRY", (byte) 2);
    public static final NamedMarker TOO_LATE_TO_CANCEL = new NamedMarker("TOO_LATE_TO_CANCEL", (byte) 2);
    public static final NamedMarker SEALED = new NamedMarker("SEALED", (byte) 2);
    /**
     * The two shared empty states differ only in the flag passed to EmptyState.
     */
    public static final EmptyState EMPTY_NEW = new EmptyState(false);
    public static final EmptyState EMPTY_ACTIVE = new EmptyState(true);
    public static final NamedMarker NULL_MARKER = new NamedMarker("NULL", (byte) 2);

    /**
     * Four-byte tags that each end in a zero byte and differ only in their first three bytes.
     */
    public static final byte[] PROFILE_VERSION_015 = {48, 49, 53, 0};
    public static final byte[] PROFILE_VERSION_010 = {48, 49, 48, 0};
    public static final byte[] PROFILE_VERSION_009 = {48, 48, 57, 0};
    public static final byte[] PROFILE_VERSION_005 = {48, 48, 53, 0};
    public static final byte[] PROFILE_VERSION_001 = {48, 48, 49, 0};
    public static final byte[] METADATA_VERSION_001 = {48, 48, 49, 0};
    public static final byte[] METADATA_VERSION_002 = {48, 48, 50, 0};
    /**
     * Single-attribute sets the current theme must define. checkMaterialTheme always checks
     * APPCOMPAT_CHECK_ATTRS, and checks MATERIAL_CHECK_ATTRS only when its enforcement flag asks
     * for it.
     */
    public static final int[] APPCOMPAT_CHECK_ATTRS = {R.attr.colorPrimary};
    public static final int[] MATERIAL_CHECK_ATTRS = {R.attr.colorPrimaryVariant};

    /**
     * The view is used only for its context and is not stored.
     */
    public UiUtilsInternals(View view) {
        // The interpolator and motion durations are resolved but not kept
        new PathInterpolator(0.1F, 0.1F, 0.0F, 1.0F);
        Context context = view.getContext();
        Checks.resolveThemeInt(context, R.attr.motionDurationMedium2, 300);
        Checks.resolveThemeInt(context, R.attr.motionDurationShort3, 150);
        Checks.resolveThemeInt(context, R.attr.motionDurationShort2, 100);
    }

    /**
     * FunctionWithArity is checked first, so its declared arity wins over the fixed-arity
     * interfaces it may also implement.
     */
    public static boolean isFunctionOfArity(int arity, Object value) {
        // Null fails here too, since instanceof is false for null.
        if (!(value instanceof FunctionType)) {
            return false;
        } else {
            int valueArity;
            if (value instanceof FunctionWithArity) {
                valueArity = ((FunctionWithArity) value).getArity();
            } else if (value instanceof NoArgFunction) {
                valueArity = 0;
            } else if (value instanceof Converter) {
                valueArity = 1;
            } else {
                // Function types with no known arity get -1, so passing -1 as the arity matches
                // all of them.
                valueArity = value instanceof TwoArgFunction ? 2 : -1;
            }

            // Example: a Converter gives 1, so isFunctionOfArity(1, it) is true and
            // isFunctionOfArity(2, it) is false.
            return valueArity == arity;
        }
    }

    /**
     * Uses the context's handler when there is one. Otherwise, or when the handler throws, the
     * exception goes to the uncaught-exception path.
     */
    public static final void handleCoroutineException(Mapper context, Throwable exception) {
        try {
            // If the looked-up element is not an ExceptionHandlerElement, the cast throws inside
            // the try. The catch then treats it like a failing handler and wraps it.
            ExceptionHandlerElement handler = (ExceptionHandlerElement) context.transform(TlsSpec.KIND_5);
            if (handler != null) {
                handler.handleException(exception);
                return;
            }
        } catch (Throwable handlerError) {
            // If the handler rethrew the same exception, it goes on unchanged. A different failure
            // is wrapped, with the original attached as suppressed so it stays visible.
            if (exception != handlerError) {
                RuntimeException wrapped = new RuntimeException("Exception while trying to handle coroutine exception", handlerError);
                ErrorChains.addSuppressed(wrapped, exception);
                exception = wrapped;
            }
            Checks.handleUncaughtException(context, exception);
            return;
        }
        // Reached when the context has no handler, with the exception unchanged.
        Checks.handleUncaughtException(context, exception);
    }


    /**
     * The theme checks run before the array is obtained, so a bad theme fails first. The caller
     * must recycle the returned array.
     */
    public static TypedArray obtainStyledAttributes(Context context, AttributeSet set, int[] attrs, int defStyleAttr,
            int defStyleRes, int... textAppearanceIndices) {
        // Both checks obtain and recycle their own arrays, so the array returned below is the only
        // one the caller must recycle.
        checkMaterialTheme(context, set, defStyleAttr, defStyleRes);
        checkTextAppearance(context, set, attrs, defStyleAttr, defStyleRes, textAppearanceIndices);
        return context.obtainStyledAttributes(set, attrs, defStyleAttr, defStyleRes);
    }

    public static void updateHintFromParents(EditorInfo info, InputConnection connection, TextView view) {
        if (connection != null && info.hintText == null) {
            // Walks up the parent chain without taking anything from it
            for (ViewParent parent = view.getParent(); parent instanceof View; parent = parent.getParent()) {}
        }
    }

    /** Combines the two characters at the index into one value, seven bits per character. */
    public static final int readCharPair(int index, String text) {
        // Needs index + 1 < text.length(). Example: characters with values 1 and 5 give (1 << 7) +
        // 5 = 133.
        return (text.charAt(index) << 7) + text.charAt(index + 1);
    }

    /**
     * From API 30 any path can be set. On 29 only convex paths are accepted. Below that, a
     * non-convex path leaves the outline unchanged.
     */
    public static void setOutlinePath(Outline outline, Path path) {
        int sdk = Build.VERSION.SDK_INT;
        if (sdk >= 30) {
            OutlineApi30.setPath(outline, path);
            return;
        }
        if (sdk >= 29) {
            try {
                // A non-convex path throws here. It is dropped and the outline stays as it was.
                OutlineCompat.setConvexPath(outline, path);
            } catch (IllegalArgumentException e) {}
            return;
        }
        // On API 28 and lower, convexity is tested before the call, so setConvexPath is reached
        // only with a convex path.
        if (path.isConvex()) {
            OutlineCompat.setConvexPath(outline, path);
        }
    }

    /**
     * Writes under the EditorInfoCompat extras keys so androidx readers find them. Null text
     * stores null under the text key.
     */
    public static void setSurroundingText(EditorInfo info, CharSequence text, int selectionHead, int selectionEnd) {
        // Extras already present are kept. Only the three keys below are written.
        if (info.extras == null) {
            info.extras = new Bundle();
        }
        // The text is copied into a new SpannableStringBuilder, so later edits to the caller's
        // text do not reach the extras.
        SpannableStringBuilder builder = text != null ? new SpannableStringBuilder(text) : null;
        info.extras.putCharSequence("androidx.core.view.inputmethod.EditorInfoCompat.CONTENT_SURROUNDING_TEXT", builder);
        info.extras.putInt("androidx.core.view.inputmethod.EditorInfoCompat.CONTENT_SELECTION_HEAD", selectionHead);
        info.extras.putInt("androidx.core.view.inputmethod.EditorInfoCompat.CONTENT_SELECTION_END", selectionEnd);
    }

    /** Returns the index of the value, or the inverted insertion point when it is absent. */
    public static final int binarySearch(int size, int value, int[] array) {
        // The first size entries must be sorted ascending. With duplicates, any matching index may
        // be returned.
        int high = size - 1;
        int low = 0;
        while (low <= high) {
            // + binds tighter than >>>, so this is (low + high) >>> 1. The unsigned shift stays
            // correct even if the sum overflows.
            int middle = low + high >>> 1;
            // Only indices 0 to size - 1 are read, so entries past size are ignored. A size of 0
            // returns ~0 = -1 without touching the array.
            int middleValue = array[middle];
            if (middleValue < value) {
                low = middle + 1;
                continue;
            }
            // Reached only when middleValue >= value, so this test means the two are equal.
            if (middleValue <= value) {
                return middle;
            }
            high = middle - 1;
        }
        // Example: searching {1, 3, 5} for 4 ends with low 2 and returns ~2 = -3. Callers recover
        // the insertion point with ~result.
        return ~low;
    }

    /** Returns the index of the value, or the inverted insertion point when it is absent. */
    public static final int binarySearch(long[] array, int size, long value) {
        int high = size - 1;
        int low = 0;

        // Same contract as the int version. low holds the result in both exits.
        while (true) {
            // Example: searching {2, 4} for 5 ends with low 2, so the result is ~2 = -3.
            if (low > high) {
                low = ~low;
                break;
            }

            int middle = low + high >>> 1;
            long middleValue = array[middle];
            if (middleValue < value) {
                low = middle + 1;
            } else {
                // As in the int version, middleValue >= value here, so this means equal.
                if (middleValue <= value) {
                    low = middle;
                    break;
                }

                high = middle - 1;
            }
        }

        return low;
    }

    /**
     * Filters out connection-level headers by name, case-insensitively. Every other name is kept.
     */
    public static boolean shouldIncludeHeader(String header) {
        // A null header is kept, because equalsIgnoreCase returns false for null.
        return !"Connection".equalsIgnoreCase(header) && !"Keep-Alive".equalsIgnoreCase(header) && !"Proxy-Authenticate".equalsIgnoreCase(header) && !"Proxy-Authorization".equalsIgnoreCase(header) && !"TE".equalsIgnoreCase(header) && !"Trailers".equalsIgnoreCase(header) && !"Transfer-Encoding".equalsIgnoreCase(header) && !"Upgrade".equalsIgnoreCase(header);
    }

    /**
     * Does nothing when the context holds no job. A null cause is replaced by a new exception
     * carrying the job's own message.
     */
    public static final void cancelJob(Mapper context, CancellationException cause) {
        // The job is looked up with TlsSpec.KIND_8 and cast to Node. A non-null cause is passed on
        // as it is.
        Node job = (Node) context.transform(TlsSpec.KIND_8);
        if (job != null) {
            job.cancel(cause == null ? new CancelledByJobException(job.cancellationMessage(), null, job) : cause);
        }
    }

    public static void checkMaterialTheme(Context context, AttributeSet set, int defStyleAttr, int defStyleRes) {
        // The flags come from the view's attribute set and its default style, so a single
        // component can turn the checks on.
        TypedArray array = context.obtainStyledAttributes(set, StyleableAttrs.THEME_ENFORCEMENT_ATTRS, defStyleAttr, defStyleRes);
        // Index 1 of the enforcement attributes turns on the Material check. The array is recycled
        // before any check can fail.
        boolean checkMaterial = array.getBoolean(1, false);
        array.recycle();
        if (checkMaterial) {
            TypedValue value = new TypedValue();
            // The Material check runs when isMaterialTheme is missing, or resolves with type 18
            // and data 0.
            if (!context.getTheme().resolveAttribute(R.attr.isMaterialTheme, value, true)
                    || value.type == 18 && value.data == 0) {
                checkStyleAttributes(context, MATERIAL_CHECK_ATTRS, "Theme.MaterialComponents");
            }
        }
        // The AppCompat check runs whatever the flag says.
        checkStyleAttributes(context, APPCOMPAT_CHECK_ATTRS, "Theme.AppCompat");
    }

    public static void checkRadix(int radix) {
        // Accepts 2 to 36 inclusive.
        if (2 > radix || radix >= 37) {
            // The message includes the NumberRange built from 2, 36 and step 1.
            throw new IllegalArgumentException("radix " + radix + " was not in valid range " + new NumberRange(2, 36, 1));
        }
    }

    public static void checkFromToIndex(int fromIndex, int toIndex, int size) {
        // Bounds are tested before order. Example: from 5, to 7, size 6 throws
        // IndexOutOfBoundsException here, while from 4, to 2, size 6 reaches the order failure
        // below.
        if (fromIndex < 0 || toIndex > size) {
            throw new IndexOutOfBoundsException("fromIndex: " + fromIndex + ", toIndex: " + toIndex + ", size: " + size);
        }
        // Equal indices form a valid empty range. Only from > to reaches the failure below.
        if (fromIndex <= toIndex) {
            return;
        }
        // The message is joined from both indices and the two labels by StringFormat.joinRange.
        FragmentErrors.fail(StringFormat.joinRange(fromIndex, toIndex, "fromIndex: ", " > toIndex: "));
    }

    public static Map asMutableMap(LinkedHashMap map) {
        // A map that also implements MutableEntry is rejected. Any other map is returned
        // unchanged, and so is null, since instanceof is false for null.
        if (map instanceof MutableEntry) {
            throwClassCast(map, "kotlin.collections.MutableMap");
            // throwClassCast always throws. This line only satisfies the compiler.
            throw null;
        }

        return map;
    }

    public static void throwClassCast(Object value, String className) {
        // Example message: "java.lang.String cannot be cast to kotlin.collections.MutableMap". A
        // null value is reported as "null".
        String message = StringFormat.concat(value == null ? "null" : value.getClass().getName(), " cannot be cast to ", className);
        ClassCastException e = new ClassCastException(message);
        // The exception and the UiUtils class name go to Checks.sanitizeStackTrace before the
        // throw, so the trace is adjusted first.
        Checks.sanitizeStackTrace(e, UiUtils.class.getName());
        throw e;
    }

    public static void checkFunction2(Object value) {
        // Null passes, like a cast of null.
        if (value != null && !isFunctionOfArity(2, value)) {
            throwClassCast(value, "kotlin.jvm.functions.Function2");
            throw null;
        }
    }

    /**
     * Returns -1 when the activity animation style does not define the attribute.
     */
    public static int getActivityAnimationResource(Context context, int attr) {
        // The one-element attribute array puts the result at index 0, read from the platform
        // Animation_Activity style.
        TypedArray array = context.obtainStyledAttributes(android.R.style.Animation_Activity, new int[]{attr});
        int resourceId = array.getResourceId(0, -1);
        array.recycle();
        return resourceId;
    }

    public static void checkTextAppearance(Context context, AttributeSet set, int[] attrs, int defStyleAttr, int defStyleRes, int... textAppearanceIndices) {
        // These are the same enforcement attributes and style chain as in checkMaterialTheme. They
        // are read again because each check recycles its own array.
        TypedArray array = context.obtainStyledAttributes(set, StyleableAttrs.THEME_ENFORCEMENT_ATTRS, defStyleAttr, defStyleRes);
        boolean valid = false;
        // Index 2 of the enforcement attributes turns this check on. When it is off, nothing is
        // required.
        if (!array.getBoolean(2, false)) {
            array.recycle();
            return;
        }
        check: {
            // With indices given, every listed attribute must name a resource. Without them, index
            // 0 of the enforcement attributes must.
            if (textAppearanceIndices.length != 0) {
                // Obtained with the caller's attrs, so each entry of textAppearanceIndices is a
                // position in attrs, not in the enforcement attributes.
                TypedArray attributes = context.obtainStyledAttributes(set, attrs, defStyleAttr, defStyleRes);
                for (int index : textAppearanceIndices) {
                    if (attributes.getResourceId(index, -1) == -1) {
                        // Recycled before leaving the labelled block, so no path leaks either
                        // array.
                        attributes.recycle();
                        break check;
                    }
                }
                attributes.recycle();
                valid = true;
            } else if (array.getResourceId(0, -1) != -1) {
                valid = true;
            }
        }
        // The disabled case has already recycled this array and returned, so every path recycles
        // it exactly once.
        array.recycle();
        if (valid) {
            return;
        }
        // Reached when a listed attribute names no resource, or, with no indices given, when
        // enforcement index 0 names none.
        FragmentErrors.fail("This component requires that you specify a valid TextAppearance attribute. Update your app theme to inherit from Theme.MaterialComponents (or a descendant).");
    }

    /**
     * Stops at the first attribute the theme lacks. An empty attrSet always passes.
     */
    public static void checkStyleAttributes(Context context, int[] attrSet, String themeName) {
        // Resolved against the context's theme alone, with no attribute set or default style.
        TypedArray typedArray = context.obtainStyledAttributes(attrSet);
        boolean hasAllAttributes = true;
        int i = 0;
        // Example: for a two-attribute set where only the first resolves, i stops at 1,
        // hasAllAttributes becomes false, and the theme name goes into the failure message.
        while (true) {
            if (i >= attrSet.length) {
                break;
            }
            if (typedArray.hasValue(i)) {
                i++;
            } else {
                hasAllAttributes = false;
                break;
            }
        }
        typedArray.recycle();
        if (hasAllAttributes) {
            return;
        } else {
            String errorMessage = StringFormat.concat("The style on this component requires your app theme to be ", themeName, " (or a descendant).");
            FragmentErrors.fail(errorMessage);
        }
    }


    /**
     * toIndex equal to size is allowed.
     */
    public static final void checkToIndex(int toIndex, int size) {
        // Only the upper bound is tested. A negative toIndex passes.
        if (toIndex > size) {
            throw new IndexOutOfBoundsException("toIndex (" + toIndex + ") is greater than size (" + size + ").");
        }
    }

    /**
     * Example: 'a' (97) - 87 = 10 and 'F' (70) - 55 = 15. ':' is the character right after '9'.
     */
    public static final int hexDigitValue(char digit) {
        if ('0' <= digit && digit < ':') {
            return digit - 48;
        } else if ('a' <= digit && digit < 'g') {
            return digit - 87;
        } else if ('A' <= digit && digit < 'G') {
            return digit - 55;
        } else {
            // Any other character, such as 'g' or a space, throws.
            throw new IllegalArgumentException("Unexpected hex digit: " + digit);
        }
    }

    /**
     * Returns false when host is null. From API 28 the host handles the event directly.
     */
    public static boolean dispatchKeyEvent(KeyEventHost host, View view, Window.Callback callback, KeyEvent event) {
        boolean handled = false;
        if (host != null) {
            // On these levels the callback and view are not consulted at all.
            if (Build.VERSION.SDK_INT >= 28) {
                return host.superDispatchKeyEvent(event);
            }
            KeyEvent.DispatcherState noState = null;
            boolean result = true;
            // Below API 28 an Activity is dispatched to through its window, and the host is never
            // called on this path.
            if (callback instanceof Activity) {
                Activity activity = (Activity) callback;
                // Reported before dispatch starts, whatever the outcome.
                activity.onUserInteraction();
                Window window = activity.getWindow();
                if (window.hasFeature(8)) {
                    ActionBar actionBar = activity.getActionBar();
                    // For this key code the action bar gets the event first. When it consumes the
                    // event, dispatch stops there.
                    if (event.getKeyCode() == 82 && actionBar != null) {
                        // The fetched flag is set even when the lookup fails, so a class without
                        // the method costs one lookup per process.
                        if (!menuKeyMethodFetched) {
                            try {
                                menuKeyMethod = actionBar.getClass().getMethod("onMenuKeyEvent", KeyEvent.class);
                            } catch (NoSuchMethodException e) {}
                            menuKeyMethodFetched = true;
                        }
                        Method method = menuKeyMethod;
                        if (method != null) {
                            try {
                                // A null return leaves handled false, and dispatch goes on to the
                                // window.
                                Object value = method.invoke(actionBar, event);
                                if (value != null) {
                                    handled = (Boolean) value;
                                }
                            } catch (IllegalAccessException | InvocationTargetException e) {}
                        }
                        // result is still true here, so a consumed event reports handled.
                        if (handled) {
                            return result;
                        }
                    }
                }
                // The window goes first, then the unhandled-key dispatcher, and only then the
                // event's own dispatch, whose value becomes the result.
                if (!window.superDispatchKeyEvent(event)) {
                    View decorView = window.getDecorView();
                    if (!UnhandledKeyDispatcher.dispatch(decorView, event)) {
                        // The decor view's dispatcher state is used, or none when the window has
                        // no decor view.
                        result = event.dispatch(activity, decorView != null ? decorView.getKeyDispatcherState() : noState,
                                activity);
                    }
                }
                return result;
            }
            if (callback instanceof Dialog) {
                Dialog dialog = (Dialog) callback;
                // The dialog's key listener is read from a private platform field. If the field is
                // missing or unreadable, the listener is treated as absent.
                if (!keyListenerFieldFetched) {
                    try {
                        keyListenerField = Dialog.class.getDeclaredField("mOnKeyListener");
                        keyListenerField.setAccessible(true);
                    } catch (NoSuchFieldException e) {}
                    keyListenerFieldFetched = true;
                }
                Field field = keyListenerField;
                DialogInterface.OnKeyListener listener;
                if (field != null) {
                    try {
                        listener = (DialogInterface.OnKeyListener) field.get(dialog);
                    } catch (IllegalAccessException e) {
                        listener = null;
                    }
                } else {
                    listener = null;
                }
                // A listener that consumes the key leaves result true, and the window is skipped.
                if (listener == null || !listener.onKey(dialog, event.getKeyCode(), event)) {
                    Window window = dialog.getWindow();
                    if (!window.superDispatchKeyEvent(event)) {
                        View decorView = window.getDecorView();
                        if (!UnhandledKeyDispatcher.dispatch(decorView, event)) {
                            result = event.dispatch(dialog, decorView != null ? decorView.getKeyDispatcherState() : noState,
                                    dialog);
                        }
                    }
                }
                return result;
            }
            // Neither an Activity nor a Dialog: the view gets the first chance, then the host.
            if (view != null && UnhandledKeyDispatcher.dispatch(view, event) || host.superDispatchKeyEvent(event)) {
                return true;
            }
        }
        // Reached when host is null, or when neither the view nor the host consumed the event.
        return false;
    }

    public static final boolean charsEqual(char first, char second, boolean ignoreCase) {
        if (first == second) {
            return true;
        } else if (!ignoreCase) {
            // Without ignoreCase only an exact char match counts.
            return false;
        } else {
            char firstUpper = Character.toUpperCase(first);
            char secondUpper = Character.toUpperCase(second);
            // Some characters differ in upper case but match in lower case, so both forms are
            // compared before returning false.
            if (firstUpper != secondUpper) {
                firstUpper = Character.toLowerCase(firstUpper);
                if (firstUpper != Character.toLowerCase(secondUpper)) {
                    return false;
                }
            }

            // Example: 'a' and 'A' both give 'A' in upper case, so they are equal here.
            return true;
        }
    }

    /**
     * Returns null for other drawables, and for ColorStateListDrawable below API 29.
     */
    public static ColorStateList getColorStateList(Drawable drawable) {
        if (drawable instanceof ColorDrawable) {
            // A ColorDrawable yields a list with its current color for every state.
            return ColorStateList.valueOf(((ColorDrawable) drawable).getColor());
        } else {
            return Build.VERSION.SDK_INT >= 29 && drawable instanceof ColorStateListDrawable ? ((ColorStateListDrawable) drawable).getColorStateList() : null;
        }
    }

    /**
     * Null counts as length 0. Array.getLength throws for a non-array value.
     */
    public static int arrayLength(Object array) {
        return array != null ? Array.getLength(array) : 0;
    }

    public static Object getParcelableCompat(String key, Bundle bundle) {
        if (Build.VERSION.SDK_INT >= 34) {
            return BundleApi34.getParcelable(key, bundle);
        } else {
            Parcelable parcelable = bundle.getParcelable(key);
            // Below API 34, a parcelable of any other type gives null rather than a failed cast.
            if (ParcelablePayload.class.isInstance(parcelable)) {
                return parcelable;
            }

            return null;
        }
    }

    /**
     * Any reflection failure, a null result, or an element that is not int[] gives the empty set.
     * An empty result is returned as it is.
     */
    public static Set getEmojiConsistencySet() {
        try {
            // Called through reflection, so where android.text.EmojiConsistency is absent,
            // Class.forName throws and the catch returns the empty set.
            Object result = Class.forName("android.text.EmojiConsistency").getMethod("getEmojiConsistencySet", new Class[0]).invoke((Object) null, new Object[0]);
            if (result == null) {
                return Collections.EMPTY_SET;
            } else {
                Iterator iterator = ((Set) result).iterator();

                Object item;
                // Every element is checked before the set is returned, so a single element that is
                // not int[] rejects the whole set.
                do {
                    if (!iterator.hasNext()) {
                        // The platform's own set is returned, not a copy.
                        return (Set) result;
                    }

                    item = iterator.next();
                } while (item instanceof int[]);

                return Collections.EMPTY_SET;
            }
        } catch (Throwable e) {
            return Collections.EMPTY_SET;
        }
    }

    /**
     * The hooks below do nothing or report false/null. Subclasses override the ones they use.
     */
    public boolean isActionModeActive() {
        return false;
    }

    public void onResumeHook() {
    }

    public void onPauseHook() {
    }

    public boolean onKeyPreIme(KeyEvent event) {
        return false;
    }

    public boolean isOpaque() {
        return false;
    }

    public void setEnabledState(boolean enabled) {
    }

    public void setAnimationsEnabled(boolean enabled) {
    }

    public void onStatusUpdate(int status, String mode, String type) {
    }

    public ActionModeHandle createActionMode(ActionModeCallback callback) {
        return null;
    }

    public boolean collapseExpandedView() {
        return false;
    }

    public void onDestroyHook() {
    }

    /**
     * Example: baseAngle 4 with radiusScale 0.5 gives radius 2. startArc gets 2, 180 and 90, and
     * the line then goes to (2, 0).
     */
    public void applyRotationArc(CornerPath arcBuilder, float baseAngle, float radiusScale) {
        float radius = radiusScale * baseAngle;
        arcBuilder.startArc(radius, 180.0f, 90.0f);
        // sin(90°) is 1 and sin(0°) is 0, so the line goes to (radius, 0).
        float endY = (float) (radius * Math.sin(Math.toRadians(90.0)));
        float endX = (float) (radius * Math.sin(Math.toRadians(0.0)));
        arcBuilder.lineTo(endY, endX);
    }

    /**
     * Nothing in this class calls the abstract methods below. Subclasses implement them for their
     * own callers.
     */
    public abstract int getMarginOffset(View view, ViewGroup.MarginLayoutParams lp);

    public abstract Context getHostContext();

    public abstract int getHostHeight();

    public abstract ViewPropertyAnimator animateOffset(View view, int pendingInset);

    public abstract boolean onKeyAction(int keyCode, KeyEvent event);

    public abstract void onShowHook();

    public abstract void onHideHook();

    public abstract void setTitleText(CharSequence text);

    public abstract boolean handlesKeys();

    public abstract void setSoftInputVisible(boolean visible);

    public abstract int getHostMode();

    /**
     * Unlike the View constructor, this one resolves nothing from a theme.
     */
    public UiUtilsInternals() {
    }
}

package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

/**
 * The app's UI helpers: the dynamic-colour setting, the choice dialog, whitespace, the Feedbooks
 * cover path. (Library members that nothing here calls are in UiUtilsInternals, out of the build.)
 */
public final class UiUtils {
    public static boolean isDynamicColourEnabled(Context context) {
        // When dynamic colours are unsupported, the result is false without touching preferences.
        if (DynamicColours.supported) {
            SharedPreferences preferences = context.getSharedPreferences(ActivityTracker.PREFS, Context.MODE_PRIVATE);
            ReentrantLock lock = DynamicColours.lock;
            // The read holds DynamicColours.lock, so it cannot overlap other code holding that
            // lock; a missing key reads as false.
            lock.lock();
            try {
                return preferences.getBoolean("dynamicColour", false);
            } finally {
                lock.unlock();
            }
        }
        return false;
    }

    public static final boolean isWhitespace(char c) {
        // Character.isWhitespace rejects no-break spaces such as U+00A0, while isSpaceChar accepts
        // them, so this counts both kinds.
        return Character.isWhitespace(c) || Character.isSpaceChar(c);
    }

    /**
     * If both lists are null, an empty dialog is returned without setting selectedIndex.
     */
    public static ChoiceDialogFragment newChoiceDialog(ArrayList ids, List labels, int selected) {
        ChoiceDialogFragment dialog = new ChoiceDialogFragment();
        if (ids == null && labels == null) {
            return dialog;
        }
        int selectedIndex = 0;
        // The loop runs to the longer list's length; a position beyond the shorter list simply
        // lacks that key. For example, 3 ids with 2 labels gives 3 items, and the third has no
        // "label".
        for (int index = 0; ids != null && index < ids.size() || labels != null && index < labels.size(); index++) {
            Bundle bundle = new Bundle();
            if (ids != null && index < ids.size()) {
                bundle.putString("id", (String) ids.get(index));
            }
            if (labels != null && index < labels.size()) {
                bundle.putString("label", (String) labels.get(index));
            }
            bundle.putInt("index", index);
            dialog.items.add(bundle);
        }
        // Items are indexed 0 to n-1, so this picks selected when it is in range and otherwise
        // leaves 0. With 3 items, selected 5 gives 0.
        Iterator iterator = dialog.items.iterator();
        while (iterator.hasNext()) {
            Object item = iterator.next();
            int index = ((Bundle) item).getInt("index");
            if (index == selected) {
                selectedIndex = index;
                break;
            }
        }
        dialog.selectedIndex = selectedIndex;
        return dialog;
    }

    /**
     * basePath is joined into the MessageFormat pattern, so any quote or brace in it is read as
     * pattern syntax.
     */
    public static String toFeedbooksPath(String url, String basePath) {
        Uri uri = Uri.parse(url);
        String lastPathSegment = uri.getLastPathSegment();
        if (lastPathSegment != null) {
            // A url whose last path segment is 42.jpg, with basePath /covers, gives
            // /covers/feedbooks/42.jpg.
            return MessageFormat.format(basePath + "/feedbooks/{0}", lastPathSegment);
        }
        // Returns null when the url has no path segment.
        return null;
    }
}

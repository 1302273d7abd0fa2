/*
 * Static helpers that each wrap one Android view, menu or window call. attach, insertView and
 * detach compare the child's current parent first, so repeating a call changes nothing: a view is
 * never added twice, and a view held by another group is never removed. The window helpers read or
 * set flags on the activity's window and its decor view.
 */
package unnamed;

import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

/**
 * View helpers.
 */
public final class ViewUtils {
    /** Shows or hides a menu item (called setVisible elsewhere). */
    public static void setItemVisible(MenuItem item, boolean visible) {
        item.setVisible(visible);
    }

    /** Enables or disables a view (called setEnabled and setButtonEnabled elsewhere). */
    public static void setViewEnabled(View view, boolean enabled) {
        view.setEnabled(enabled);
    }

    /** Adds child to parent unless it is already there. */
    public static void attach(ViewGroup parent, View child) {
        // Android throws IllegalStateException when a view that already has a different parent is
        // added. A child held by another group must therefore be detached from it first.
        if (child.getParent() != parent) {
            parent.addView(child);
        }
    }

    /** Adds child to parent at index unless it is already there (called setVisibility elsewhere). */
    public static void insertView(int index, View child, ViewGroup parent) {
        if (child.getParent() != parent) {
            // The index is capped at the child count, so a too-large index appends. For example,
            // index 5 with 3 children inserts at 3. An index of -1 stays -1, which addView also
            // treats as append.
            parent.addView(child, Math.min(index, parent.getChildCount()));
        }
    }

    /** Removes child from parent when it is there. */
    public static void detach(ViewGroup parent, View child) {
        // Only removes the child from this parent; a child of another group, or with no parent, is
        // left alone.
        if (child.getParent() == parent) {
            parent.removeView(child);
        }
    }

    /** Hides a child view of parent (it takes no room). */
    public static void hideChild(ViewGroup parent, View child) {
        child.setVisibility(View.GONE);
    }

    /** Shows a child view of parent again. */
    public static void showChild(ViewGroup parent, View child) {
        child.setVisibility(View.VISIBLE);
    }

    /** Whether only the combined system-window insets exist (before API 30's WindowInsets.Type). */
    public static boolean isLegacyInsetsApi() {
        // True below API level 30 (R).
        return android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.R;
    }

    /** Whether the activity draws behind the system bars (its decor does not fit them). */
    @SuppressWarnings("deprecation")
    public static boolean isEdgeToEdge(android.app.Activity activity) {
        final android.view.Window window = activity.getWindow();
        // decorFitsSystemWindows is read only on API 35 (VANILLA_ICE_CREAM) and up. Below that, or
        // when the decor still fits the bars, the legacy layout flags decide.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.VANILLA_ICE_CREAM && !window.decorFitsSystemWindows()) {
            return true;
        }
        // Either layout flag alone is enough to count as edge to edge.
        return (window.getDecorView().getSystemUiVisibility()
                & (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION)) != 0;
    }

    /** Enables or disables a text entry; a disabled one takes no focus. */
    public static void setEntryEnabled(android.widget.EditText entry, boolean enabled) {
        entry.setEnabled(enabled);
        // The focus flags follow enabled, so a disabled entry cannot take focus by key or by
        // touch, and enabling it restores both.
        entry.setFocusable(enabled);
        entry.setFocusableInTouchMode(enabled);
    }

    /** Whether the activity exists and has its window. */
    public static boolean hasWindow(android.app.Activity activity) {
        // A null activity gives false instead of throwing.
        return activity != null && activity.getWindow() != null;
    }

    /** Whether the activity's window is full screen (no status bar). */
    public static boolean isFullscreen(android.app.Activity activity) {
        // Needs an activity whose window exists (hasWindow checks that); only the FLAG_FULLSCREEN
        // bit of the window attributes decides.
        return (activity.getWindow().getAttributes().flags & android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
    }

    /** Sets the system-UI flags of the activity's window (4: SYSTEM_UI_FLAG_FULLSCREEN). */
    @SuppressWarnings("deprecation")
    public static void setSystemUiMode(android.app.Activity activity, int flags) {
        // Replaces all the flags at once instead of adding to the current ones.
        activity.getWindow().getDecorView().setSystemUiVisibility(flags);
    }
}

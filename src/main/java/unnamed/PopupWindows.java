/*
 * Static helper giving the maximum height a PopupWindow can use at an anchor view and vertical
 * offset, optionally ignoring bottom screen decorations.
 */
package unnamed;

import android.view.View;
import android.widget.PopupWindow;

public abstract class PopupWindows {

	/** Delegates to {@link PopupWindow#getMaxAvailableHeight(View, int, boolean)}. */
	public static int getAvailableHeight(final PopupWindow popup, final View anchor, final int offset, final boolean ignoreBottomDecorations) {
		return popup.getMaxAvailableHeight(anchor, offset, ignoreBottomDecorations);
	}

}

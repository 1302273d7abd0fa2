/*
 * Reports showing state, hides or dismisses, and exposes a ListView.
 */
package unnamed;

import android.widget.ListView;

public interface Dismissable {
    boolean isShowing();

    void hide();

    void dismiss();

    ListView getAnchor();
}

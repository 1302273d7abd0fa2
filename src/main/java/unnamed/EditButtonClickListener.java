/*
 * A single-method callback that a settings row calls when its edit button is clicked.
 */
package unnamed;

import android.view.View;

/** Told when a settings row's edit button is clicked. */
public interface EditButtonClickListener {
    void onEditClick(View view);
}

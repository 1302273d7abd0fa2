/*
 * Long-click handler that shows a settings row's help text as a long toast.
 */
package unnamed;

import android.view.View;
import android.widget.Toast;

import kpw.util.view.SettingsRowView;

/** Kind 2: a long click on a settings row's label shows the row's help text. */
public final class LongClickDispatcher implements View.OnLongClickListener {
    public final Object target;

    public LongClickDispatcher(Object target, byte kind) {
        this.target = target;
    }

    @Override
    public boolean onLongClick(View v) {
        // target must be a SettingsRowView or the cast throws. Returning true consumes the long
        // click, so no click follows.
        final SettingsRowView row = (SettingsRowView) target;
        Toast.makeText(row.getContext(), row.mHelpTextId, Toast.LENGTH_LONG).show();
        return true;
    }
}

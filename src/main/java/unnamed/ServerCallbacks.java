/*
 * Shows a SettingsRowView's help text as a long toast when invoked. The target must be a
 * SettingsRowView, or the cast fails; null is always returned.
 */
package unnamed;

import android.widget.Toast;

import kpw.util.view.SettingsRowView;

/**
 * A callback without arguments (Kotlin's Function0), the kind choosing what it does. Kind 8 shows
 * a settings row's help text.
 */
public final class ServerCallbacks {
    public final Object target;

    public ServerCallbacks(Object target, byte kind) {
        this.target = target;
    }

    public Object invoke() {
        final SettingsRowView row = (SettingsRowView) target;
        // mHelpTextId is used as a string resource id, so it must name an existing string.
        Toast.makeText(row.getContext(), row.mHelpTextId, Toast.LENGTH_LONG).show();
        return null;
    }
}

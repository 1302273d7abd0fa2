/*
 * One callback, given both the row whose value changed and the new text.
 */
package unnamed;

import kpw.util.view.SettingsRowView;

/** Told when the text of a settings row's editable value changes. */
public interface ValueChangedListener {
    void onValueChanged(SettingsRowView row, String value);
}

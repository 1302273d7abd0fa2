/*
 * Applies a string resource to a SettingsRowView when run, so the text can be set from a posted
 * task: kind 0 sets the label, any other kind the edit entry's hint.
 */
package unnamed;

import kpw.util.view.SettingsRowView;

/** Sets a settings row's label (kind 0) or its entry's hint (kind 1) from a string resource. */
public final class ResourceTextRunnable implements Runnable {
    public final SettingsRowView row;
    public final int resId;
    public final byte kind;

    public ResourceTextRunnable(SettingsRowView row, int resId, byte kind) {
        this.row = row;
        this.resId = resId;
        this.kind = kind;
    }

    @Override
    public void run() {
        // Only 0 selects the label; every other kind value, not just 1, goes to the hint.
        if (kind == 0) {
            row.setLabel(resId);
        } else {
            row.mEditEntry.setHint(resId);
        }
    }
}

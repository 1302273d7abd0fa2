/*
 * An immutable value of id, label and optional data that can also be rebuilt from a saved Bundle.
 */
package unnamed;

import android.os.Bundle;

/**
 * One action of an ActionSpinner or one segment of a BreadcrumbBar: an id (a path or document URI
 * in the file picker), the label shown, and optional data. Items are compared by identity; the
 * spinner's list shows the label.
 */
public final class ActionItem {
    public final String id;
    public final String label;
    public final Bundle data;

    public ActionItem(String id, String label, Bundle data) {
        this.id = id;
        this.label = label;
        this.data = data;
    }

    /** Reads an item saved as {actionId, actionLabel, actionData}. */
    public ActionItem(Bundle saved) {
        // A key absent from saved leaves its field null; the label given here is also what
        // toString returns for list display.
        this(saved.getString("actionId"), saved.getString("actionLabel"), saved.getBundle("actionData"));
    }

    @Override
    public String toString() {
        return label;
    }
}

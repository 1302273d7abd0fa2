/*
 * Stores a value and its label as strings in a Bundle under the keys "value" and "label"; toString
 * and getLabel both return only the label.
 */
package unnamed;

import android.os.Bundle;

public final class LabeledValue {
    public final Bundle bundle;

    public LabeledValue(String value, String label) {
        this.bundle = new Bundle();
        this.bundle.putString("value", value);
        this.bundle.putString("label", label);
    }

    @Override
    public final String toString() {
        String label = this.bundle.getString("label");
        return label;
    }

    public final String getLabel() {
        String label = this.bundle.getString("label");
        return label;
    }
}

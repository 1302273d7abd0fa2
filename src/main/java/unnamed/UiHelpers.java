/*
 * Appends option Bundles to a list kept inside an extra Bundle, creating the list on first use.
 * Repeated calls build up the extra's choices in call order.
 */
package unnamed;

import android.os.Bundle;

import java.util.ArrayList;

/**
 * Helpers for the provider-extra records that WrapperHolder.putExtra makes.
 */
public final class UiHelpers {
    private UiHelpers() {
    }

    /**
     * Adds one choice to an extra's "extraValues" list: its value, its label resource (-1 marks a
     * language code, shown by its language name) and whether it is the default.
     */
    public static void addOption(Bundle extra, String value, int labelId, boolean isDefault) {
        // Options marked isDefault are all stored, and nothing here keeps the default unique. A
        // value added twice appears twice.
        ArrayList<Bundle> values = extra.getParcelableArrayList("extraValues");
        if (values == null) {
            values = new ArrayList<>();
            extra.putParcelableArrayList("extraValues", values);
        }
        Bundle option = new Bundle();
        option.putString("extraValueId", value);
        option.putInt("extraValueLabelId", labelId);
        option.putBoolean("extraValueDefault", isDefault);
        values.add(option);
    }
}

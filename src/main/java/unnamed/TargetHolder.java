/*
 * Immutable holder for one FragmentManager reference given at construction.
 */
package unnamed;

import androidx.fragment.app.FragmentManager;

public final class TargetHolder {
    public final FragmentManager target;

    public TargetHolder(FragmentManager fragmentManager) {
        this.target = fragmentManager;
    }
}

/*
 * Sets light status and navigation bar appearance through the window's insets controller. It
 * passes flag 8 (status) or 16 (navigation) when enabled, and 0 when disabled.
 */
package unnamed;

import android.view.Window;

public final class WindowCompatImpl extends SystemBarsController {
    public WindowCompatImpl(Window window) {
        super(window);
    }

    @Override // unnamed.SystemBarsController
    public final void setLightNavigationBars(boolean z) {
        SystemBarsAppearance.setNavigationBarsAppearance(this.insetsController, z ? 16 : 0);
    }

    @Override // unnamed.SystemBarsController
    public final void setLightStatusBars(boolean z) {
        SystemBarsAppearance.setStatusBarsAppearance(this.insetsController, z ? 8 : 0);
    }
}

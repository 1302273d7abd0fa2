/*
 * Static wrappers over WindowInsetsController.setSystemBarsAppearance(appearance, mask). Only the
 * flags set in mask change, and each one takes its value from appearance.
 */
package unnamed;

import android.view.WindowInsetsController;

public abstract class SystemBarsAppearance {
    public static void clearSystemBarsAppearance(WindowInsetsController controller, int mask) {
        // Passing 0 with the mask turns off every flag in mask and leaves the others as they are.
        controller.setSystemBarsAppearance(0, mask);
    }

    public static void setNavigationBarsAppearance(WindowInsetsController controller, int appearance) {
        // Only the light-navigation-bars flag changes.
        controller.setSystemBarsAppearance(appearance, WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS);
    }

    public static void setStatusBarsAppearance(WindowInsetsController controller, int appearance) {
        // Only the light-status-bars flag changes.
        controller.setSystemBarsAppearance(appearance, WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS);
    }
}

package unnamed;

import android.view.WindowInsetsController;

public abstract class SystemBarsAppearance {
    /**
     * An appearance of 0 clears every flag named in mask.
     */
    public static void clearSystemBarsAppearance(WindowInsetsController controller, int mask) {
        controller.setSystemBarsAppearance(0, mask);
    }

    public static void setNavigationBarsAppearance(WindowInsetsController controller, int appearance) {
        // 16 is the platform's APPEARANCE_LIGHT_NAVIGATION_BARS mask, so only that flag changes.
        controller.setSystemBarsAppearance(appearance, 16);
    }

    public static void setStatusBarsAppearance(WindowInsetsController controller, int appearance) {
        // 8 is the platform's APPEARANCE_LIGHT_STATUS_BARS mask, so only that flag changes.
        controller.setSystemBarsAppearance(appearance, 8);
    }
}

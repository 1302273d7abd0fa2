package unnamed;

import android.view.View;
import android.view.Window;
import android.view.WindowInsetsController;

public class WindowInsetsControllerImpl extends ToastUtil {
  public final Window window;
  public final WindowInsetsController insetsController;

  /**
   * The insets controller is fetched once from the window and kept alongside it.
   */
  public WindowInsetsControllerImpl(Window window) {
    super(0);
    WindowInsetsController insetsController = window.getInsetsController();
    this.insetsController = insetsController;
    this.window = window;
  }

  @Override
  public void setLightNavigationBars(boolean navigationBarsActive) {
    setSystemBarFlags(
      View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR,
        WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS,
        navigationBarsActive);
  }

  @Override
  public void setLightStatusBars(boolean statusBarsActive) {
    setSystemBarFlags(
      View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR,
        WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS,
        statusBarsActive);
  }

  /**
   * With a window, the given bit of the decor view's visibility flags changes too. For example,
   * 0x2000 with the navigation flag (0x10) enabled becomes 0x2010. The insets controller's
   * appearance bit is set or cleared either way.
   */
  public final void setSystemBarFlags(int lightIconFlag, int lightIconAppearanceFlag, boolean enabled) {
    Window window = this.window;
    if (window != null) {
      if (enabled) {
        View decorView = window.getDecorView();
        decorView.setSystemUiVisibility(lightIconFlag | decorView.getSystemUiVisibility());
      } else {
        View decorView = window.getDecorView();
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() & (~lightIconFlag));
      }
    }
    if (enabled) {
      // Passing the flag as both value and mask sets only that appearance bit.
      this.insetsController.setSystemBarsAppearance(
        lightIconAppearanceFlag, lightIconAppearanceFlag);
    } else {
      InsetsControllerHelper.clearSystemBarsAppearance(insetsController, lightIconAppearanceFlag);
    }
  }
}

/*
 * Deferred step that runs each bar source's dark mode detector on the view's resources as they are
 * when the task runs. It then passes both bar styles, the activity window, the view and the two
 * results to the owner's setUp.
 */
package unnamed;

import android.content.res.Resources;
import android.view.View;
import android.view.Window;

public final class WindowStyleTask implements Runnable {
    public final SystemBarStyler owner;

    public final BarStyle statusBarSource;
    public final BarStyle navigationBarSource;
    public final BaseActivity activity;
    public final View view;

    public WindowStyleTask(SystemBarStyler owner, BarStyle statusBarSource, BarStyle navigationBarSource, BaseActivity activity, View view) {
        this.owner = owner;
        this.statusBarSource = statusBarSource;
        this.navigationBarSource = navigationBarSource;
        this.activity = activity;
        this.view = view;
    }

    @Override // java.lang.Runnable
    public final void run() {
        BaseActivity baseActivity = this.activity;
        Window window = baseActivity.getWindow();
        // These getClass() calls make a null window or null resources fail here, before setUp is
        // reached.
        window.getClass();
        Resources resources = this.view.getResources();
        resources.getClass();
        // The detector's result is unboxed to boolean, so a null result throws
        // NullPointerException.
        boolean statusBarDark = (Boolean) this.statusBarSource.darkModeDetector.map(resources);
        Resources resources2 = this.view.getResources();
        resources2.getClass();
        boolean navigationBarDark = (Boolean) this.navigationBarSource.darkModeDetector.map(resources2);
        this.owner.setUp(this.statusBarSource, this.navigationBarSource, window, this.view, statusBarDark, navigationBarDark);
    }
}

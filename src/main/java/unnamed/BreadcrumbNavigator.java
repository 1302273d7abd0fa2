package unnamed;

import android.os.Bundle;

import kpw.util.view.BreadcrumbBar;

/**
 * Every navigation resets the breadcrumb bar to a new root holding the given title and state.
 */
public final class BreadcrumbNavigator implements BreadcrumbListener {
    public final BreadcrumbBar breadcrumbBar;

    /**
     * Initializes a new instance of the {@code BreadcrumbNavigator}
     * class.
     *
     * @param breadcrumb The breadcrumb bar to control.
     *      Cannot be {@code null}.
     */
    public BreadcrumbNavigator(final BreadcrumbBar breadcrumb) {
        breadcrumbBar = breadcrumb;
    }

    @Override
    public final void onNavigate(final String title, final Bundle state) {
        // A null title throws here, before the bar changes.
        title.getClass();
        breadcrumbBar.resetToRoot(title, state);
    }
}

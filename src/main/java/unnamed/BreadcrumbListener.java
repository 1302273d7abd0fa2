/*
 * A single-method callback; implementers receive each navigation's target id and its data Bundle.
 */
package unnamed;

import android.os.Bundle;

/**
 * Told when a BreadcrumbBar or its ActionSpinner goes to a location: its id (a path or document
 * URI) and the location's data.
 */
public interface BreadcrumbListener {
    void onNavigate(String id, Bundle data);
}

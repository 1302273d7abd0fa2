/*
 * Forwards every request to one registered launcher.
 */
package unnamed;

import androidx.activity.result.ActivityResultLauncher;

/**
 * The launcher that HostActivity.registerForResult returns.
 */
public final class PermissionRequester {
    public final ActivityResultLauncher<Object> launcher;

    public PermissionRequester(ActivityResultLauncher<Object> launcher) {
        this.launcher = launcher;
    }

    public void launch(Object input) {
        launcher.launch(input);
    }

    /** Requests the permissions (with a permissions contract). */
    public void request(String[] permissions) {
        // The array is the launcher's input, which a RequestMultiplePermissions contract takes as
        // String[].
        launcher.launch(permissions);
    }
}

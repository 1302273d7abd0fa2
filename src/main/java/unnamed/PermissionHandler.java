/*
 * Asks the system for several run-time permissions at once and records each answer it gets back.
 * isGranted asks the system about the current state, while check trusts only answers recorded by
 * onActivityResult, so a permission never answered counts as not granted there.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The run-time permissions a screen needs: their answers (permission → granted, null while none
 * came), whether they were asked for already, and the requester that asks for the missing ones.
 */
public final class PermissionHandler implements ActivityResultCallback<Map<String, Boolean>> {
    public final ArrayList permissions;
    public final LinkedHashMap results = new LinkedHashMap();
    public boolean requested;
    public final PermissionRequester requester;

    public PermissionHandler(ComponentActivity activity, List permissions, List requestable) {
        this.permissions = new ArrayList(permissions);
        // registerForActivityResult must run before the activity reaches STARTED, so this handler
        // has to be made while the activity is being created.
        ActivityResultLauncher launcher = activity.registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(), this);
        this.requester = new PermissionRequester(launcher);
    }

    /** Records the answers of a request. */
    @Override
    public final void onActivityResult(Map<String, Boolean> answers) {
        // A later answer for the same permission replaces the earlier one; the map keeps the order
        // in which permissions were first answered.
        results.putAll(answers);
    }

    /** Whether every one of the permissions is granted now. */
    public final boolean isGranted(Context context, List permissions) {
        // An empty list counts as granted; the loop stops at the first permission not granted.
        for (Object permission : permissions) {
            if (context.checkSelfPermission((String) permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /** Whether every one of the permissions was answered, and granted. */
    public final boolean check(Context context, List permissions) {
        for (Object permission : permissions) {
            // A missing entry gives null and a denial gives FALSE; both fail here.
            if (!Boolean.TRUE.equals(results.get(permission))) {
                return false;
            }
        }
        return true;
    }
}

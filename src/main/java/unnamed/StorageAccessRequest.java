/*
 * Collects storage root paths during runTask and keeps them in one Bundle that getResult returns.
 * Mode 3 fills both keys, and mode 0 leaves the Bundle empty. getResult returns that same Bundle
 * whether or not runTask has run, so it is only complete after runTask.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import java.io.File;
import java.util.ArrayList;

import kpw.util.service.StorageService;

/**
 * The StorageService's storage roots by the mode's bits: 1 the app's external files folders
 * ("externalFilesDirPaths", the ones mounted), 2 the tree roots the user granted access to
 * ("accessibleRootPaths").
 */
public final class StorageAccessRequest extends BaseRequestTask {
    public final int mode;
    public final Bundle result = new Bundle();

    public StorageAccessRequest(StorageService service, ProgressListener listener, Integer mode) {
        super(service, listener);
        this.mode = mode;
    }

    @Override
    public void runTask() {
        Context context = service;
        if ((mode & 1) != 0) {
            ArrayList<String> paths = new ArrayList<>();
            // getExternalFilesDirs can hold null entries for volumes that are not available now.
            // Those are skipped, so only folders with a path are listed.
            for (File dir : context.getExternalFilesDirs(null)) {
                if (dir != null) {
                    paths.add(dir.getPath());
                }
            }
            // With no usable folder the key still gets an empty array, not a missing value.
            result.putStringArray("externalFilesDirPaths", paths.toArray(new String[0]));
        }
        if ((mode & 2) != 0) {
            result.putStringArray("accessibleRootPaths", DocumentUtils.listTreePaths(context));
        }
    }

    @Override
    public Bundle getResult() {
        return result;
    }
}

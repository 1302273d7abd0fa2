/*
 * Static helpers only. The private constructor prevents instances.
 */
package unnamed;

import android.content.Context;
import android.os.Build;

/**
 * Device facts the lookup screen depends on.
 */
public final class DeviceUtils {
    private DeviceUtils() {
    }

    /**
     * Whether a new cover can reach the ebook app only through a content URI (coverImageUri):
     * from Android 11 (API 30) scoped storage keeps this app out of the ebook app's folders.
     */
    public static boolean needsCoverImageUri(Context context) {
        // Depends only on the running SDK level, so every call in a process gives the same answer.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R;
    }
}

/*
 * Records, once and for the whole process, whether dynamic colours can be used, and provides one
 * shared lock for code that reads the dynamic-colour setting.
 */
package unnamed;

import android.os.Build;

import java.util.concurrent.locks.ReentrantLock;

/**
 * Whether the platform offers dynamic (wallpaper) colours (Android 12, API 31, and up), and the
 * lock the dynamic-colour setting is read under.
 */
public final class DynamicColours {
    /**
     * Computed once, when the class is first loaded.
     */
    public static final boolean supported = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S;
    public static final ReentrantLock lock = new ReentrantLock();

    private DynamicColours() {
    }
}

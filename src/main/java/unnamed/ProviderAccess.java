/*
 * Lets any caller read, but lets a write through only when the Binder caller's uid is this
 * process's own uid; the provider argument does not change the answer.
 */
package unnamed;

import android.os.Binder;
import android.os.Process;

/**
 * Who may use the app's content providers: the app itself reads and writes; other apps only read.
 */
public final class ProviderAccess {
    public static boolean isAllowed(int provider, boolean write) {
        return !write || Binder.getCallingUid() == Process.myUid();
    }
}

/*
 * Pairs a ProcessConfig with the process-wide ProcessDetails. The first constructor call creates
 * those details once, checking the registry's initialized flag before and again inside its lock,
 * so concurrent first calls still share a single instance.
 */
package unnamed;

import android.app.Application;
import android.os.Build;

public final class ProcessInfo {

    /**
     * Shared instance built on the registry singleton with a config for code 1.
     */
    public static final ProcessInfo DEFAULT = new ProcessInfo(ProcessRegistry.INSTANCE, new ProcessConfig((byte) 1));

    public final ProcessConfig config;

    public final ProcessDetails processInfo;

    public ProcessInfo(ProcessRegistry collections, ProcessConfig config) {
        this.config = config;

        if (collections.initialized) {// set once the shared process details exist
            this.processInfo = ProcessRegistry.current;
        } else {
            // lazily create the shared process details
            int pid = android.os.Process.myPid();
            // On API 28 and up the name comes from Application.getProcessName(); below that it is
            // the pid wrapped in a "Process pid(...)" label.
            String format = Build.VERSION.SDK_INT >= 28 ? Application.getProcessName() : StringHelper.surround(pid, "Process pid(", ")");
            synchronized (collections.lock) {
                if (!collections.initialized) {
                    ProcessRegistry.current = new ProcessDetails(collections, pid, format);
                    collections.initialized = true;
                }
            }
            this.processInfo = ProcessRegistry.current;
        }
    }
}

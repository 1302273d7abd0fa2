/*
 * Carries a context and a message from a worker to a thread that can show a toast.
 */
package unnamed;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows a message posted from a worker thread. Kind 7 (StorageFile.listChildren's failures) is a
 * long toast.
 */
public final class MessageTask implements Runnable {
    public final Context context;
    public final String message;

    public MessageTask(Context context, String message, byte kind) {
        this.context = context;
        this.message = message;
    }

    /**
     * Toast.makeText needs a thread with a Looper, so this runs as a posted Runnable rather than
     * on the worker.
     */
    @Override
    public final void run() {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }
}

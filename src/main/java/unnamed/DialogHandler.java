/*
 * A Handler on the main looper, tied to one dialog. Messages may come from any thread, but
 * handleMessage runs on the main thread, where window views can be changed.
 */
package unnamed;

import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.Window;

/**
 * Message 0 hides the system bars of a dialog's window (shown over a full-screen activity).
 */
public final class DialogHandler extends Handler {
    public final Dialog dialog;

    public DialogHandler(Dialog dialog) {
        super(Looper.getMainLooper());
        this.dialog = dialog;
    }

    @Override
    public final void handleMessage(Message message) {
        Window window = dialog.getWindow();
        // Other message codes are ignored, and so is a dialog with no window yet.
        if (message.what == 0 && window != null) {
            // With sticky immersive, a swipe shows the bars briefly and they hide again on their
            // own.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }
}

/*
 * Key listener that fires its callback on a long press of a confirm key and lets all other keys
 * pass through.
 */
package unnamed;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;

/**
 * Runs a callback when the centre or Enter key is held down on a view (a key long press), once
 * per hold.
 */
public final class KeyLongPressListener implements View.OnKeyListener {
    public final ServerCallbacks callback;

    public KeyLongPressListener(Context context, ServerCallbacks callback) {
        this.callback = callback;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Any other key returns false so the view and other listeners still handle it.
        if (keyCode != KeyEvent.KEYCODE_DPAD_CENTER && keyCode != KeyEvent.KEYCODE_ENTER && keyCode != KeyEvent.KEYCODE_NUMPAD_ENTER) {
            return false;
        }
        // Only the down event flagged as a long press fires. Other downs and the up return false.
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.isLongPress()) {
            callback.invoke();
            return true;
        }
        return false;
    }
}

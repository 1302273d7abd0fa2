/*
 * Wraps another KeyListener and passes every call straight through, except onKeyDown. There,
 * Delete and Forward Delete are first offered to EmojiKeyHandler, and the wrapped listener only
 * sees them if that handler declines.
 */
package unnamed;

import android.text.Editable;
import android.text.method.KeyListener;
import android.text.method.MetaKeyKeyListener;
import android.view.KeyEvent;
import android.view.View;

public final class KeyListenerWrapper implements KeyListener {
    public final KeyListener wrapped;

    public KeyListenerWrapper(KeyListener keyListener) {
        this.wrapped = keyListener;
    }

    @Override
    public final void clearMetaKeyState(View view, Editable editable, int i) {
        this.wrapped.clearMetaKeyState(view, editable, i);
    }

    @Override
    public final int getInputType() {
        return this.wrapped.getInputType();
    }

    @Override
    public final boolean onKeyDown(View view, Editable editable, int i, KeyEvent keyEvent) {
        boolean z = false;
        // Key code 67 is KEYCODE_DEL, handled with false, and 112 is KEYCODE_FORWARD_DEL, handled
        // with true; other codes skip EmojiKeyHandler entirely.
        if (i != 67 ? i == 112 && EmojiKeyHandler.handleDelete(editable, keyEvent, true) : EmojiKeyHandler.handleDelete(editable, keyEvent, false)) {
            // When the delete is handled here, meta key state is advanced as after a normal
            // keypress, and the wrapped listener never sees this key.
            MetaKeyKeyListener.adjustMetaAfterKeypress(editable);
            return true;
        }
        // Otherwise the result is exactly what the wrapped listener returns.
        if (this.wrapped.onKeyDown(view, editable, i, keyEvent)) {
            z = true;
        }
        return z;
    }

    @Override
    public final boolean onKeyOther(View view, Editable editable, KeyEvent keyEvent) {
        return this.wrapped.onKeyOther(view, editable, keyEvent);
    }

    @Override
    public final boolean onKeyUp(View view, Editable editable, int i, KeyEvent keyEvent) {
        return this.wrapped.onKeyUp(view, editable, i, keyEvent);
    }
}

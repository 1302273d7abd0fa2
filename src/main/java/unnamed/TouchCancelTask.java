/*
 * Runs a deferred touch step for a TouchHandler. Kind 0 only stops the parent from intercepting
 * touches. Any other kind starts forwarding and cancels the view's own gesture.
 */
package unnamed;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

public final class TouchCancelTask implements Runnable {
    public final byte kind;
    public final TouchHandler owner;

    public TouchCancelTask(TouchHandler owner, byte kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void run() {
        byte b = this.kind;
        TouchHandler touchHandler = this.owner;
        switch (b) {
            case 0: {
                ViewParent parent = touchHandler.view.getParent();
                if (parent != null) {
                    // true asks the parent, and ancestors above it, not to intercept the rest of
                    // this gesture.
                    parent.requestDisallowInterceptTouchEvent(true);
                }
                return;
            }

            default: {
                touchHandler.clearPendingPress();
                View view = touchHandler.view;
                // Once forwarding starts, the view's own gesture is cancelled with a synthetic event.
                if (view.isEnabled() && !view.isLongClickable() && touchHandler.startForwarding()) {
                    view.getParent().requestDisallowInterceptTouchEvent(true);
                    long uptimeMillis = SystemClock.uptimeMillis();
                    // Action 3 is MotionEvent.ACTION_CANCEL, sent at the current uptime so the
                    // view drops its pressed or gesture state.
                    MotionEvent obtain = MotionEvent.obtain(uptimeMillis, uptimeMillis, 3, 0.0f, 0.0f, 0);
                    view.onTouchEvent(obtain);
                    // The event goes back to the pool and must not be used after this line.
                    obtain.recycle();
                    touchHandler.forwarding = true;
                }
                return;
            }
        }
    }
}

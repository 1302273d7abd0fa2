/*
 * Single process-wide lifecycle owner that counts resumed activities and reports ON_RESUME on its
 * registry.
 */
package unnamed;

import android.os.Handler;

public final class ProcessLifecycleOwner implements LifecycleOwner {
    public boolean isFirstResume = true;
    public boolean isFirstStart = true;

    public Handler handler;

    public static final ProcessLifecycleOwner INSTANCE = new ProcessLifecycleOwner();
    public int startedCount;
    public int resumedCount;

    public final LifecycleRegistry registry = new LifecycleRegistry(this);
    public final TaskRunnable delayedPauseRunnable = new TaskRunnable(this, (byte) 12);

    @Override
    public final LifecycleRegistry getLifecycle() {
        return this.registry;
    }

    public final void activityResumed() {
        // Only the change from zero to one resumed activity acts. The first time it dispatches
        // ON_RESUME directly. Later times cancel a pending delayedPauseRunnable, which needs
        // handler to be set, or throw null raises NullPointerException.
        if (++resumedCount == 1) {
            if (isFirstResume) {
                registry.handleLifecycleEvent(LifecycleEvent.ON_RESUME);
                isFirstResume = false;
                return;
            }
            Handler handler = this.handler;
            if (handler == null) {
                throw null;
            }
            handler.removeCallbacks(delayedPauseRunnable);
        }
    }

    public final WrapperHolder initializationListener = new WrapperHolder(this, false);
}

/*
 * Runs a deferred action chosen by kind, with target and arg cast to what that kind needs. Any
 * other kind does nothing.
 */
package unnamed;

import android.app.Activity;
import android.app.ActivityManager;

/**
 * Runnables posted for later by kind: 0 sets the activity's title and task label; 6 clears a SlushBucket.
 */
public final class ScheduledRunnable implements Runnable {
    public final Object target;
    public final Object arg;
    public final byte kind;

    public ScheduledRunnable(Object target, Object arg, byte kind) {
        this.target = target;
        this.arg = arg;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0: {
                final Activity activity = (Activity) target;
                final String title = (String) arg;
                activity.setTitle(title);
                // Also sets the task description, so the recent-tasks entry shows the same title
                // as the activity.
                activity.setTaskDescription(new ActivityManager.TaskDescription(title));
                return;
            }
            case 6:
                // Kind 6: clears a SlushBucket on a later pass, counting the retries down.
                ((kpw.util.view.SlushBucket) target).clearItemsWhenReady(((IntValue) arg).value);
                return;
            default:
                return;
        }
    }
}

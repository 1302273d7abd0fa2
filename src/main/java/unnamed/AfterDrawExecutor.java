/*
 * Runs a submitted task the next time the activity's decor view draws, acting as a draw listener
 * on its view tree. execute stores the task and asks for a frame, and onDraw runs the task and
 * clears it. run unregisters the listener; it is posted once the activity's task queue reports
 * running or, when no task is pending, once the deadline has passed. Each execute overwrites
 * pendingRunnable, so only the latest task is kept.
 */
package unnamed;

import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.concurrent.Executor;

public final class AfterDrawExecutor implements ViewTreeObserver.OnDrawListener, Runnable, Executor {
    public final HostActivity activity;
    public Runnable pendingRunnable;
    public final long deadline;
    public boolean drawScheduled;

    public AfterDrawExecutor(HostActivity hostActivity) {
        this.activity = hostActivity;
        // Stop watching draws ten seconds after creation
        this.deadline = SystemClock.uptimeMillis() + 10000;
    }

    @Override // java.util.concurrent.Executor
    public final void execute(Runnable runnable) {
        runnable.getClass();
        this.pendingRunnable = runnable;
        View decorView = this.activity.getWindow().getDecorView();
        decorView.getClass();
        // When a draw is already scheduled, only a redraw is requested: invalidate may be called
        // only on the main looper, so other threads use postInvalidate.
        if (this.drawScheduled) {
            if (Assertions.areEqual(Looper.myLooper(), Looper.getMainLooper())) {
                decorView.invalidate();
                return;
            } else {
                decorView.postInvalidate();
                return;
            }
        }
        decorView.postOnAnimation(new TaskRunnable(this, (byte) 6));
    }

    @Override // android.view.ViewTreeObserver.OnDrawListener
    public final void onDraw() {
        Runnable runnable = this.pendingRunnable;
        if (runnable != null) {
            runnable.run();
            this.pendingRunnable = null;
            TaskQueue taskQueue = (TaskQueue) this.activity.taskQueueHolder.get();
            boolean running;
            synchronized (taskQueue.lock) {
                running = taskQueue.running;
            }
            // Once the queue reports running, the listener detaches by posting run, because a draw
            // listener may not be removed from inside onDraw.
            if (running) {
                this.drawScheduled = false;
                this.activity.getWindow().getDecorView().post(this);
                return;
            }
            return;
        }
        // With no task pending, any draw after the deadline detaches the listener in the same
        // posted way.
        if (SystemClock.uptimeMillis() > this.deadline) {
            this.drawScheduled = false;
            this.activity.getWindow().getDecorView().post(this);
        }
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.activity.getWindow().getDecorView().getViewTreeObserver().removeOnDrawListener(this);
    }
}

/*
 * Runs one of several deferred actions picked by kind, casting target and payload to the types
 * that kind needs. The actions are: showing an overflow popup once its anchor is attached, setting
 * or unregistering recreation callbacks, stopping an activity by reflection, passing a loaded
 * Typeface on, draining a task queue, or handing a value to a consumer. Kind 5 and every other
 * unmatched value fall to the consumer branch.
 */
package unnamed;

import android.app.Application;
import android.graphics.Typeface;
import android.util.Log;
import android.view.View;

import java.lang.reflect.Method;

/**
 * The library kinds of TaskRunner, moved out of it: AppCompat's overflow-menu popup (0), activity
 * recreation (1-3), a typeface callback (4), a coroutine dispatcher's worker loop (6) and a value
 * consumer (default). Copies of library internals that nothing in the app makes; this file stays
 * out of the build (see README, "Out of the build").
 */
final class TaskRunnerInternals implements Runnable {
    public final byte kind;
    /**
     * Not final because kind 6 replaces it with each task it polls. The same runner object can
     * then be dispatched again, carrying the next task.
     */
    public Object target;
    public final Object payload;

    TaskRunnerInternals(Object target, Object payload, byte kind) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final void run() {
        byte kind = this.kind;

        Object first = payload;

        switch (kind) {
            case 0: {
                MenuPopup temp = (MenuPopup) this.target;
                OverflowMenu param = (OverflowMenu) first;

                // The menu's callback hears of the mode change before any popup work. A null menu
                // or null callback skips this step.
                MenuController item = param.menu;
                if (item != null) {
                    MenuCallback popup = item.callback;
                    if (popup != null) {
                        popup.onMenuModeChange(item);
                    }
                }

                View anchor = (View) param.menuView;
                if (anchor != null) {
                    // The popup is shown only while the anchor is attached to a window.
                    // pendingOpenRunnable is cleared in every path.
                    if (anchor.getWindowToken() != null) {

                        // An already showing popup is only recorded. Otherwise it is shown and
                        // recorded only if it has an anchor view, and a popup with neither stays
                        // unrecorded.
                        if (temp.isShowing()) {
                            param.overflowPopup = temp;
                        } else if (temp.anchorView != null) {
                            temp.showPopup(0, 0, false, false);
                            param.overflowPopup = temp;
                        }
                    }
                }

                param.pendingOpenRunnable = null;
                break;
            }
            case 1: {
                ((RecreationCallbacks) this.target).currentToken = first;
                break;
            }
            case 2: {
                Application application = (Application) this.target;
                application.unregisterActivityLifecycleCallbacks((RecreationCallbacks) first);
                break;
            }
            case 3: {
                Object second = this.target;

                try {
                    // The overload that takes a reason string is preferred when present.
                    Method method = RecreationHelper.performStopWithReasonMethod;

                    if (method == null) {
                        // Reflective call: target is the receiver, payload the first argument and
                        // false the second. Reflection wraps the callee's own exceptions in
                        // InvocationTargetException, which is not a RuntimeException, so those end
                        // in the logging branch, as do access errors.
                        RecreationHelper.performStopMethod.invoke(second, first, Boolean.FALSE);
                    } else {
                        method.invoke(second, first, Boolean.FALSE, "AppCompat recreation");
                    }
                } catch (RuntimeException e) {
                    // Only a plain RuntimeException starting with "Unable to stop" is rethrown.
                    // Other runtime exceptions are dropped without logging, and all remaining
                    // throwables are logged.
                    if (e.getClass() == RuntimeException.class && e.getMessage() != null &&
                            e.getMessage().startsWith("Unable to stop")) {
                        throw e;
                    }
                } catch (Throwable e) {
                    Log.e("ActivityRecreator", "Exception while invoking performStopActivity", e);
                    break;
                }
                break;
            }
            case 4: {
                WrapperHolder temp = (WrapperHolder) this.target;
                ((TypefaceReceiver) temp.target).onTypefaceLoaded((Typeface) first);
                break;
            }
            case 6: {
                // Runs queued tasks back to back. A throwing task is handed to handleException so
                // the loop continues.
                LimitedTaskQueue scheduler = (LimitedTaskQueue) first;
                // The dispatcher is read once, and that one decides every hand-over during this
                // run.
                TaskDispatcher dispatcher = scheduler.dispatcher;

                int budget = 0;
                while (true) {
                    try {
                        ((Runnable) this.target).run();
                    } catch (Throwable t) {
                        // The failing task is not retried; the loop moves on to poll the next one.
                        UiUtils.handleException(EmptyContext.INSTANCE, t);
                    }

                    // A null poll means the queue is empty and the worker ends. The task held at
                    // entry is always run before the first poll, so a runner made with a task runs
                    // it at least once.
                    Runnable next = scheduler.pollNextTask();
                    if (next == null) {
                        return;
                    }

                    // target now holds the polled task, so the next loop pass runs it, or a
                    // dispatch carries it.
                    this.target = next;

                    // After 16 tasks, hand the worker back to the dispatcher if it wants it.
                    budget = budget + 1;
                    // budget never resets, so after 16 tasks the dispatcher is consulted before
                    // every further task.
                    if(budget >= 16) {
                        // Example: after the sixteenth task has run and a seventeenth was polled,
                        // budget is 16. If shouldDispatch says no, that task runs here and the
                        // check repeats after each later task.
                        if (dispatcher.shouldDispatch(scheduler)) {
                            // The runner is handed over with target already set to the next task.
                            dispatcher.dispatch(scheduler, this);
                            // The polled task is not run here. It runs when the dispatcher runs
                            // this runner again.
                            return;
                        }
                    }
                }
            }
            // Every kind not matched above reaches this cast, so a target that is not a
            // ValueConsumer throws ClassCastException.
            default:
                ((ValueConsumer) this.target).accept(first);
                break;
        }
    }
}

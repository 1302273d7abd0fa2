package unnamed;

import android.app.Application;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;
import android.view.View;

import java.lang.reflect.Method;

import kpw.eula.service.EulaServiceServer;

/**
 * A single Runnable whose kind picks the action. The meaning of target and payload depends on that
 * kind.
 */
public final class TaskRunner implements Runnable {
    public final byte kind;
    public Object target;
    public final Object payload;

    public TaskRunner(Object param1, Object param2, byte param3, boolean param4) {
        super();
        this.kind = param3;
        this.target = param1;
        this.payload = param2;
    }

    /**
     * The argument order is reversed here: param1 becomes payload and param2 becomes target.
     */
    public TaskRunner(Object param1, Object param2, byte param3) {
        super();
        this.kind = param3;
        this.payload = param1;
        this.target = param2;
    }

    /**
     * Sends a what=1 reply that always carries reqId from holder.resId. Null extras yield a bundle
     * holding only reqId. A failed send is only logged.
     */
    public void sendReply(Bundle extras) {
        ResourceHolder holder = (ResourceHolder) this.target;
        Message message = Message.obtain(null, 1);
        Bundle data;
        if (extras == null) {
            data = new Bundle();
        } else {
            data = extras;
        }

        data.putInt("reqId", holder.resId);

        message.setData(data);

        boolean res;
        try {
            ((Messenger) holder.payload).send(message);
            res = false;
        } catch (RemoteException e) {
            res = true;
        }

        if (res) {
            Log.w("RemoteServiceServer",
                    RemoteServiceMessages.INSTANCE.format("RETURN_MESSAGE_ERROR", Integer.valueOf(holder.layoutResId)));
        }
    }

    @Override
    public final void run() {
        byte kind = this.kind;

        Object first = payload;

        switch (kind) {
            case 0: {
                MenuPopup temp = (MenuPopup) this.target;
                OverflowMenu param = (OverflowMenu) first;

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
            case 5: {
                ResolverLock param = (EulaServiceServer) first;
                ResourceHolder temp = (ResourceHolder) this.target;

                // A value of 1 selects a read request; any other value applies a request.
                int intent = temp.layoutResId;

                try {
                    if (intent == 1) {
                        BundleKeyProvider temp1 = new BundleKeyProvider(null);

                        DocumentUtils.acquireLock();

                        Boolean accepted;
                        try {
                            accepted = Assertions.readEulaAccepted(param, temp1);
                        } finally {
                            DocumentUtils.releaseLock();
                        }

                        // A null result counts as not accepted.
                        boolean eulaAccepted = Assertions.areEqual(accepted, Boolean.TRUE);

                        Long eulaAcceptedVersion = (Long) temp1.value;

                        Bundle data = new Bundle();
                        data.putBoolean("eulaAccepted", eulaAccepted);
                        // -1 means no accepted version was stored.
                        data.putLong("eulaAcceptedVersion", eulaAcceptedVersion != null ? eulaAcceptedVersion
                                : -1L);

                        sendReply(data);
                    } else {

                        DocumentUtils.acquireLock();

                        try {
                            Assertions.applyEulaRequest(param);
                        } finally {
                            DocumentUtils.releaseLock();
                        }

                        sendReply(null);
                    }
                } catch (Throwable t) {
                    // A failure replies with what=2 and a serialized exception instead of the
                    // normal reply.
                    RemoteServiceException serviceException =
                            new RemoteServiceException(EulaMessages.INSTANCE.format("EULA_REQUEST_ERROR", intent), t);
                    Message message = Message.obtain(null, 2);
                    Bundle data = new Bundle();
                    data.putInt("reqId", temp.resId);
                    data.putSerializable("exception", serviceException);
                    message.setData(data);

                    try {
                        ((Messenger) temp.payload).send(message);
                    } catch (RemoteException e) {
                        Log.w("RemoteServiceServer",
                                RemoteServiceMessages.INSTANCE.format("RETURN_MESSAGE_ERROR", Integer.valueOf(intent)));
                    }
                }

                // This runs after both successful and failed requests.
                param.finishRequest(true);

                break;
            }
            case 6: {
                // Runs queued tasks back to back. A throwing task is handed to handleException so
                // the loop continues.
                LimitedTaskQueue scheduler = (LimitedTaskQueue) first;
                TaskDispatcher dispatcher = scheduler.dispatcher;

                int budget = 0;
                while (true) {
                    try {
                        ((Runnable) this.target).run();
                    } catch (Throwable t) {
                        UiUtils.handleException(EmptyContext.INSTANCE, t);
                    }

                    Runnable next = scheduler.pollNextTask();
                    if (next == null) {
                        return;
                    }

                    this.target = next;

                    // After 16 tasks, hand the worker back to the dispatcher if it wants it.
                    budget = budget + 1;
                    // budget never resets, so after 16 tasks the dispatcher is consulted before
                    // every further task.
                    if(budget >= 16) {
                        if (dispatcher.shouldDispatch(scheduler)) {
                            // The runner is handed over with target already set to the next task.
                            dispatcher.dispatch(scheduler, this);
                            return;
                        }
                    }
                }
            }
            default:
                ((ValueConsumer) this.target).accept(first);
                break;
        }
    }
}

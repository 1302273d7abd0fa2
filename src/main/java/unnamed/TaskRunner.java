/*
 * For kind 5, the ResourceHolder in target carries the request. Its layoutResId picks the action,
 * its resId is echoed back as reqId, and its payload Messenger receives the reply. A success reply
 * has what 1, and a failure reply has what 2 with a serialized RemoteServiceException.
 * finishRequest(true) runs after the reply whether the action succeeded or failed.
 */
package unnamed;

import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import kpw.eula.service.EulaServiceServer;

/**
 * A single Runnable whose kind picks the action. The meaning of target and payload depends on that
 * kind. Kind 5 serves one request of EulaServiceServer (MessengerStub); the other kinds, copies of
 * library internals that nothing here makes, are in TaskRunnerInternals (out of the build).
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
     * Takes payload first and target second, the reverse of the four-argument constructor.
     */
    public TaskRunner(Object param1, Object param2, byte param3) {
        super();
        this.kind = param3;
        this.payload = param1;
        this.target = param2;
    }

    /**
     * Adds reqId to the given Bundle itself, or to a new one when extras is null. A failed send is
     * only logged, with layoutResId in the text, and is not rethrown.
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
                    EmbeddedText.INSTANCE.format("RETURN_MESSAGE_ERROR", Integer.valueOf(holder.layoutResId)));
        }
    }

    @Override
    public final void run() {
        byte kind = this.kind;

        Object first = payload;

        switch (kind) {
            case 5: {
                ResolverLock param = (EulaServiceServer) first;
                ResourceHolder temp = (ResourceHolder) this.target;

                int intent = temp.layoutResId;

                try {
                    // Value 1 reads the acceptance state; any other value records acceptance.
                    if (intent == 1) {
                        BundleKeyProvider temp1 = new BundleKeyProvider(null);

                        // The lock is held only around the service call and is released in finally
                        // even when that call throws.
                        DocumentUtils.acquireLock();

                        Boolean accepted;
                        try {
                            accepted = Assertions.getEulaAccepted(param, temp1);
                        } finally {
                            DocumentUtils.releaseLock();
                        }

                        boolean eulaAccepted = Assertions.areEqual(accepted, Boolean.TRUE);

                        Long eulaAcceptedVersion = (Long) temp1.value;

                        Bundle data = new Bundle();
                        data.putBoolean("eulaAccepted", eulaAccepted);
                        // A missing version is sent as -1.
                        data.putLong("eulaAcceptedVersion", eulaAcceptedVersion != null ? eulaAcceptedVersion
                                : -1L);

                        sendReply(data);
                    } else {

                        DocumentUtils.acquireLock();

                        try {
                            Assertions.acceptEula(param);
                        } finally {
                            DocumentUtils.releaseLock();
                        }

                        sendReply(null);
                    }
                } catch (Throwable t) {
                    // Any Throwable from either action or from sendReply becomes an error reply
                    // carrying the same reqId.
                    RemoteServiceException serviceException =
                            new RemoteServiceException(EmbeddedText.INSTANCE.format("EULA_REQUEST_ERROR", intent), t);
                    Message message = Message.obtain(null, 2);
                    Bundle data = new Bundle();
                    data.putInt("reqId", temp.resId);
                    data.putSerializable("exception", serviceException);
                    message.setData(data);

                    try {
                        ((Messenger) temp.payload).send(message);
                    } catch (RemoteException e) {
                        Log.w("RemoteServiceServer",
                                EmbeddedText.INSTANCE.format("RETURN_MESSAGE_ERROR", Integer.valueOf(intent)));
                    }
                }

                // Runs after both the success path and the error path.
                param.finishRequest(true);

                break;
            }
        }
    }
}

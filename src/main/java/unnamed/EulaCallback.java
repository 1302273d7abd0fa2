/*
 * Handles the service's answer to AcceptEula's agreement request. A recorded agreement ends the
 * activity with RESULT_OK, and anything else shows the load error.
 */
package unnamed;

import android.app.Activity;
import android.os.Bundle;

import kpw.ebook.lookup.R;
import kpw.eula.activity.AcceptEula;

/**
 * AcceptEula's agreement request (kind 0): once the agreement is recorded the activity returns
 * RESULT_OK; otherwise it shows the error.
 */
public final class EulaCallback extends ProgressListener {
    public final AcceptEula activity;

    public EulaCallback(AcceptEula activity, byte kind) {
        // The request id comes from the activity's registry under AcceptEula.SERVICE_REGISTRY, and
        // replies arrive through that registry's handler.
        super(activity.getServiceRegistry().requestId(AcceptEula.SERVICE_REGISTRY), activity.getServiceRegistry().handler);
        this.activity = activity;
    }

    @Override
    public void onReceiveResult(Bundle bundle) {
        if (activity.getServiceRegistry().destroyed) {
            return;
        }
        // A null Bundle, or one without a true "eulaAccepted", shows the same load error with no
        // throwable attached.
        if (bundle != null && bundle.getBoolean("eulaAccepted")) {
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
        } else {
            activity.showError(R.string.kpw_util_activity_message_loadError, null);
        }
    }

    @Override
    public void onError(Throwable th) {
        // As in onReceiveResult, nothing is shown once the registry is destroyed.
        if (!activity.getServiceRegistry().destroyed) {
            activity.showError(R.string.kpw_util_activity_message_loadError, th);
        }
    }
}

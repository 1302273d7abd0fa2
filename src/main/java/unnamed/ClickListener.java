/*
 * One listener class serves both buttons; kind is fixed at construction and chosen per button.
 */
package unnamed;

import android.app.Activity;
import android.view.View;

import kpw.eula.activity.AcceptEula;

/**
 * AcceptEula's buttons by kind: 0 OK agrees and refreshes the screen (which records the
 * agreement); 1 Cancel declines and closes it.
 */
public final class ClickListener implements View.OnClickListener {
    public final AcceptEula activity;
    public final byte kind;

    public ClickListener(AcceptEula activity, byte kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        switch (kind) {
            case 0:
                // The flag is set before updateState so the refresh sees the agreement.
                activity.mAgreed = true;
                activity.updateState();
                return;
            // Every kind other than 0, not only 1, takes this path: the result is set to
            // RESULT_CANCELED before finishing, so the caller sees a refusal.
            default:
                activity.setResult(Activity.RESULT_CANCELED);
                activity.finish();
                return;
        }
    }
}

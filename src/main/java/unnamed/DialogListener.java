/*
 * Two callbacks. A cancelled prompt reports through onCancel, which gets no instance id and no
 * context data.
 */
package unnamed;

import android.os.Bundle;

/**
 * Told of a PromptDialog's answer: onResult with the prompt's context data, its instance id and
 * whether "don't ask again" was ticked; onCancel when it was cancelled.
 */
public interface DialogListener {
    void onResult(Bundle contextData, String instanceId, boolean dontAskAgain);

    void onCancel();
}

/*
 * Callbacks the lookup dialog makes: a lookup request carrying all entered values, a chosen dialog
 * value, an automatic launch and a dismissal.
 */
package unnamed;

import android.os.Bundle;

import java.util.ArrayList;

/**
 * The lookup fragment's side of the lookup dialog, reached through the host activity.
 */
public interface LookupDialogListener {
    void onLookupRequested(String command, String title, ArrayList authors, String isbn, Bundle extras, int providerId, boolean more, boolean takeAll,
            boolean byIsbn);

    void onDialogResult(String key, int index, String value, String label);

    void onAutoLaunched();

    void onDialogDismissed();
}

/*
 * Wraps the library's StartActivityForResult contract as an untyped Object-to-Object contract and
 * passes both intent creation and result parsing to it.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

import androidx.activity.result.contract.ActivityResultContract;
import androidx.activity.result.contract.ActivityResultContracts;

/**
 * Activity-result contracts by kind: 1 starts an activity for its result (Intent → ActivityResult).
 */
public final class ContractInput extends ActivityResultContract<Object, Object> {
    private final ActivityResultContracts.StartActivityForResult startForResult = new ActivityResultContracts.StartActivityForResult();

    /**
     * kind is not kept; every instance behaves as kind 1.
     */
    public ContractInput(byte kind) {
    }

    @Override
    public Intent createIntent(Context context, Object input) {
        // The input must be an Intent; anything else fails this cast when the launcher starts.
        return startForResult.createIntent(context, (Intent) input);
    }

    @Override
    public Object parseResult(int resultCode, Intent intent) {
        return startForResult.parseResult(resultCode, intent);
    }
}

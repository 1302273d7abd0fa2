/*
 * Gives beforeTextChanged and onTextChanged empty bodies, so subclasses only implement
 * afterTextChanged, which stays abstract here.
 */
package unnamed;

import android.text.TextWatcher;

/**
 * A TextWatcher told only of the text after each change (afterTextChanged); the app's watchers
 * extend it.
 */
public abstract class TextWatcherBase implements TextWatcher {
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}

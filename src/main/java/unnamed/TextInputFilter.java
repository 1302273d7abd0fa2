/*
 * Input filter for a TextView that acts on the shared emoji support according to its load state.
 * In state 1 it processes the inserted text. In states 0 and 3 it registers a reapplier callback
 * and passes the text unchanged. In any other state it just passes the text unchanged. Layout
 * editor preview mode skips all of this.
 */
package unnamed;

import android.text.InputFilter;
import android.text.Spanned;
import android.widget.TextView;

public final class TextInputFilter implements InputFilter {
    public InputFilterReapplier helper;

    public final TextView textView;

    public TextInputFilter(TextView textView) {
        this.textView = textView;
    }

    @Override // android.text.InputFilter
    public final CharSequence filter(CharSequence charSequence, int start, int end, Spanned spanned, int dstStart, int dstEnd) {
        TextView textView = this.textView;
        if (textView.isInEditMode()) {
            return charSequence;
        }
        int loadState = EmojiSupport.get().getLoadState();
        if (loadState != 0) {
            if (loadState == 1) {
                // Skipped when the current text itself is being set into an empty buffer. Because
                // && binds tighter than ||, a null source always returns here.
                if (dstEnd == 0 && dstStart == 0 && spanned.length() == 0 && charSequence == textView.getText() || charSequence == null) {
                    return charSequence;
                }
                // Only the inserted range is processed. For example, start 2 and end 5 of
                // "abcdefg" process "cde".
                if (start != 0 || end != charSequence.length()) {
                    charSequence = charSequence.subSequence(start, end);
                }
                return EmojiSupport.get().process(0, charSequence.length(), charSequence);
            }
            if (loadState != 3) {
                return charSequence;
            }
        }
        EmojiSupport emojiSupport = EmojiSupport.get();
        InputFilterReapplier inputFilterReapplier = this.helper;
        if (inputFilterReapplier == null) {
            // Created once per filter and reused on later calls.
            inputFilterReapplier = new InputFilterReapplier(textView, this);
            this.helper = inputFilterReapplier;
        }
        emojiSupport.registerCallback(inputFilterReapplier);
        return charSequence;
    }
}

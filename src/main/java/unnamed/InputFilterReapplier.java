/*
 * Re-runs emoji processing on a TextView's text when the callback fires, if the view and filter
 * are still reachable and the filter is still installed. Weak references keep this callback from
 * holding either object alive.
 */
package unnamed;

import android.text.InputFilter;
import android.text.Spannable;
import android.widget.TextView;

import java.lang.ref.WeakReference;

public final class InputFilterReapplier extends EmojiInitCallback {
  public final WeakReference viewRef;
  public final WeakReference filterRef;

  public InputFilterReapplier(TextView textView, TextInputFilter textInputFilter) {
    this.viewRef = new WeakReference<>(textView);
    this.filterRef = new WeakReference<>(textInputFilter);
  }

  @Override
  public final void applyFilter() {
    TextView textView = (TextView) this.viewRef.get();
    InputFilter inputFilter = (InputFilter) this.filterRef.get();
    // Either referent being collected ends the call.
    if (inputFilter == null || textView == null) {
      return;
    }

    InputFilter[] currentFilters = textView.getFilters();
    if (currentFilters != null) {
      for (int i = 0; i < currentFilters.length; i++) {
        // Identity match: an equal but different filter instance does not count, and the loop
        // stops after the first match even when the view is detached.
        if (currentFilters[i] == inputFilter) {
          if (textView.isAttachedToWindow()) {
            CharSequence text = (CharSequence) textView.getText();
            EmojiProcessor emojiCompat =
              EmojiProcessor.get();

            int length = text == null ? 0 : text.length();
            CharSequence filtered = emojiCompat.process(0, length, text);

            // Getting back the same instance means nothing was replaced, so the view is left as it
            // is.
            if (text == filtered) {
              break;
            }

            // Selection is read from the processed text before setText, then put back on it; if
            // only one end is valid, the cursor collapses to that end.
            int selStart = android.text.Selection.getSelectionStart(filtered);
            int selEnd = android.text.Selection.getSelectionEnd(filtered);
            textView.setText(filtered);

            if (filtered instanceof Spannable) {
              Spannable spannable = (Spannable) filtered;
              if (selStart >= 0 && selEnd >= 0) {
                android.text.Selection.setSelection(spannable, selStart, selEnd);
              } else if (selStart >= 0) {
                android.text.Selection.setSelection(spannable, selStart);
              } else if (selEnd >= 0) {
                android.text.Selection.setSelection(spannable, selEnd);
              }
            }
          }
          break;
        }
      }
    }
  }
}

/*
 * Shows an HTML description, rendered by a service, either in a merge row or in the single-value
 * dialog. Which side gets it depends on current. If the rendered document is missing or the
 * request fails, the text the callback was created with is shown in its place.
 */
package unnamed;

import android.os.Bundle;
import android.widget.TextView;

import kpw.ebook.lookup.activity.BookInfoMergeFragment;
import kpw.ebook.lookup.view.MergeTextRowView;

/**
 * Receives a description rendered by TaggedHtmlLoader ("taggedHtmlDoc") and shows it in a merge
 * row or in the one-value dialog, on the book's side (current) or the found side; on an error the
 * raw text is shown instead.
 */
public final class FieldValueCallback extends ProgressListener {
    /**
     * Either a LookupDialog or a MergeTextRowView, fixed by the public constructors. The private
     * constructor takes Object, so show picks the display by type.
     */
    public final Object target;
    public final String text;
    public final boolean current;
    /**
     * Used only when the target is a row; the dialog path ignores it.
     */
    public final TextView.BufferType bufferType;

    public FieldValueCallback(BookInfoMergeFragment fragment, LookupDialog dialog, String text, boolean current, TextView.BufferType bufferType) {
        this(fragment, (Object) dialog, text, current, bufferType);
    }

    public FieldValueCallback(BookInfoMergeFragment fragment, MergeTextRowView row, String text, boolean current, TextView.BufferType bufferType) {
        this(fragment, (Object) row, text, current, bufferType);
    }

    private FieldValueCallback(BookInfoMergeFragment fragment, Object target, String text, boolean current, TextView.BufferType bufferType) {
        // The request id comes from registry key 0.
        super(fragment.getServiceRegistry().requestId(0), fragment.getServiceRegistry().handler);
        this.target = target;
        this.text = text;
        this.current = current;
        this.bufferType = bufferType;
    }

    @Override
    public void onReceiveResult(Bundle result) {
        // A null result, or one without "taggedHtmlDoc", falls back to the original text.
        String html = result != null ? result.getString("taggedHtmlDoc") : null;
        show(html != null ? html : text);
    }

    @Override
    public void onError(Throwable error) {
        show(text);
    }

    private void show(String html) {
        if (target instanceof LookupDialog) {
            ((LookupDialog) target).setHtmlValue(html, current);
        } else {
            BookInfoMergeFragment.setRowText((MergeTextRowView) target, html, current, bufferType);
        }
    }
}

/*
 * Tracks whether the lookup activity's client area is in the window by setting the activity's flag
 * on attach and clearing it on detach. The wide layout is recomputed only on attach, when the
 * area's width is known.
 */
package unnamed;

import android.view.View;

import kpw.ebook.lookup.activity.BookInfoLookup;

/**
 * Kind 0: the lookup screen's client area; once it is in the window, its width decides whether
 * both panes fit side by side.
 */
public final class AttachStateListener implements View.OnAttachStateChangeListener {
    public final Object target;

    public AttachStateListener(Object target, byte kind) {
        this.target = target;
    }

    @Override
    public final void onViewAttachedToWindow(View view) {
        BookInfoLookup activity = (BookInfoLookup) target;
        activity.mClientAttached = true;
        activity.updateWideLayout();
    }

    @Override
    public final void onViewDetachedFromWindow(View view) {
        BookInfoLookup activity = (BookInfoLookup) target;
        // Detaching only clears the flag; the layout stays as it was until the next attach.
        activity.mClientAttached = false;
    }
}

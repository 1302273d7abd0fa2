/*
 * Adds a progress panel and a message view after the children inflated from the layout, then shows
 * one kind at a time according to mCurrentState. applyState walks all children: the two added
 * views follow their states, and every other child (the client area) is VISIBLE only in NORMAL
 * with clientAreaReady set. setState skips a state already applied, except NORMAL, which is
 * applied every time, so setting NORMAL again shows a change to clientAreaReady.
 */
package kpw.util.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import unnamed.DockState;

/**
 * A container around a screen's content (its children from the layout, the client area) that
 * shows either that content (NORMAL), a message (MESSAGE, in mMessage) or progress (IN_PROGRESS).
 * The client area stays hidden until clientAreaReady is set.
 */
public final class ViewDock extends FrameLayout {
    /** Whether the client area may be shown: until set, NORMAL shows nothing. */
    public boolean clientAreaReady;
    public DockState mCurrentState = DockState.NORMAL;
    public MessageTextView mMessage;
    public LinearLayout mProgress;
    public TextView mProgressText;
    /**
     * Set once applyState has run with the added views built; until then setState never skips.
     */
    private boolean mApplied;

    public ViewDock(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        final Context context = getContext();
        mProgress = new LinearLayout(context);
        mProgress.setOrientation(LinearLayout.VERTICAL);
        mProgress.setGravity(Gravity.CENTER);
        mProgress.addView(new ProgressBar(context));
        mProgressText = new TextView(context);
        mProgressText.setGravity(Gravity.CENTER);
        mProgress.addView(mProgressText);
        // Added after the inflated children, so the progress panel and message come last and are
        // drawn above the client area.
        addView(mProgress, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        mMessage = new MessageTextView(context, null);
        // 16dp in pixels; for example a density of 2.0 gives 32 pixels on each side.
        final int padding = (int) (16 * getResources().getDisplayMetrics().density);
        mMessage.setPadding(padding, padding, padding, padding);
        addView(mMessage, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // Applies the initial NORMAL state without fading, which keeps the client area hidden
        // until clientAreaReady is set.
        applyState(false);
    }

    public DockState getCurrentState() {
        return mCurrentState;
    }

    /**
     * Shows the state; fade fades the shown part in; force applies it again when it is already
     * the current state.
     */
    public void setState(DockState state, boolean fade, boolean force) {
        if (state == mCurrentState && mApplied && !force && state != DockState.NORMAL) {
            return;
        }
        mCurrentState = state;
        applyState(fade);
    }

    private void applyState(boolean fade) {
        // Before onFinishInflate the added views do not exist, so only the stored state changes;
        // onFinishInflate applies it later.
        if (mProgress == null) {
            return;
        }
        mApplied = true;
        final boolean normal = mCurrentState == DockState.NORMAL;
        for (int i = 0; i < getChildCount(); i++) {
            final View child = getChildAt(i);
            if (child == mProgress) {
                child.setVisibility(mCurrentState == DockState.IN_PROGRESS ? VISIBLE : GONE);
            } else if (child == mMessage) {
                child.setVisibility(mCurrentState == DockState.MESSAGE ? VISIBLE : GONE);
            } else {
                // INVISIBLE rather than GONE keeps the client area measured and laid out while it
                // is hidden.
                child.setVisibility(normal && clientAreaReady ? VISIBLE : INVISIBLE);
            }
            // Each visible child starts transparent and fades to opaque over 150 ms.
            if (fade && child.getVisibility() == VISIBLE) {
                child.setAlpha(0f);
                child.animate().alpha(1f).setDuration(150).start();
            }
        }
    }

    /** Shows progress, with text under it when not null. */
    public void showProgress(String text, boolean fade) {
        mProgressText.setText(text);
        mProgressText.setVisibility(text != null ? VISIBLE : GONE);
        setState(DockState.IN_PROGRESS, fade, false);
    }

    /**
     * showProgress with default arguments: bit 0 of mask leaves out text (null), bit 1 fade
     * (true).
     */
    public static void showInProgress(ViewDock dock, String text, int mask) {
        // Only bit 0 is tested: mask 1 drops the text, and fade is always passed as true.
        dock.showProgress((mask & 1) != 0 ? null : text, true);
    }

    /** Shows message as an error, with a details link for error when not null. */
    public void showError(String message, Throwable error) {
        // The message is filled before the state changes, so it is in place when the view becomes
        // visible.
        mMessage.showMessage(2, message, error);
        setState(DockState.MESSAGE, true, false);
    }
}

/*
 * Draws a drawable into the system-bar inset areas along chosen edges, but only when the hosting
 * activity is edge-to-edge. Attribute masks select which edges are painted and which system bars
 * or cutouts count toward the insets. Insets are computed from the root window insets when the
 * view is attached, and an insets listener is then installed. onDraw paints one strip for each
 * selected edge whose inset is positive. Saved state holds only the framework's own state, wrapped
 * in a Bundle.
 */
package kpw.util.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Insets;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.WindowInsets;
import android.widget.FrameLayout;

import kpw.ebook.lookup.R;

import unnamed.AppUtils;
import unnamed.FlagSet;
import unnamed.HostActivity;
import unnamed.InsetsListenerDispatcher;
import unnamed.ViewUtils;
import unnamed.Styleables;
import unnamed.Assertions;

public final class SystemBarInsetFrameLayout extends FrameLayout {

    /**
     * Painted into each inset strip; null (no attribute) means nothing is drawn.
     */
    public final Drawable insetDrawable;

    // Inset positions: 8 = top, 1 = bottom, 4 = left, 2 = right.
    public final FlagSet insetPositions;
    // System view types: 1 = status bar, 2 = navigation bar, 4 = display cutout.
    public final FlagSet systemViewTypes;

    /**
     * Null until the view is attached to a window that has root insets; onDraw skips painting
     * while it is null.
     */
    public Rect insets;

    public SystemBarInsetFrameLayout(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        final TypedArray a = attrs != null ? getContext().obtainStyledAttributes(attrs, Styleables.systemBarInsetFrameLayout) : null;

        this.insetDrawable = a != null ? a.getDrawable(R.styleable.systemBarInsetFrameLayout_insetDrawable) : null;

        // Default 15 is 8|4|2|1, so all four edges are painted unless the attribute narrows it.
        final int insetMask = a != null ? a.getInt(R.styleable.systemBarInsetFrameLayout_insetEdges, 15) : 15;
        this.insetPositions = new FlagSet(insetMask);

        // Default 3 means status bar plus navigation bar, without the display cutout.
        final int viewTypes = a != null ? a.getInt(R.styleable.systemBarInsetFrameLayout_systemBarTypes, 3) : 3;
        this.systemViewTypes = new FlagSet(viewTypes);

        if (a != null) {
            a.recycle();
        }

        // FrameLayout does not call onDraw by default; this enables it so the strips get painted.
        setWillNotDraw(false);
    }

    @SuppressWarnings("unused")
    public SystemBarInsetFrameLayout(final Context context) {
        this(context, null);
    }

    /**
     * On the typed-insets API the mask from getSystemViewType selects which insets count. On the
     * legacy API the system window insets are used only when both status and navigation bars are
     * selected. Otherwise, for example with mask 1 (status only), the result is an all-zero rect.
     */
    public Rect computeInsets(final WindowInsets windowInsets) {
        if (!ViewUtils.isLegacyInsetsApi()) {
            final Insets systemInsets = windowInsets.getInsets(getSystemViewType());
            return new Rect(systemInsets.left, systemInsets.top, systemInsets.right, systemInsets.bottom);
        }
        return systemViewTypes.hasAll(3) ? new Rect(windowInsets.getSystemWindowInsetLeft(), windowInsets.getSystemWindowInsetTop(), windowInsets.getSystemWindowInsetRight(), windowInsets.getSystemWindowInsetBottom()) : new Rect(0, 0, 0, 0);
    }

    @SuppressWarnings("deprecation")
    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        final WindowInsets insets = getRootWindowInsets();
        if (null != insets) {
            this.insets = computeInsets(insets);
        }
        // Registered after the first computation so later inset changes go through the listener.
        setOnApplyWindowInsetsListener(new InsetsListenerDispatcher(this, (byte) 2));
    }

    /**
     * Painted in onDraw, which runs before children are drawn, so child views cover the strips
     * where they overlap.
     */
    @Override
    public final void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        final HostActivity activity = AppUtils.findActivity(getContext());
        if (null != activity && ViewUtils.isEdgeToEdge(activity)) {
            final Rect r = insets;
            // With no insets recorded yet, nothing is painted.
            if (r != null) {
                final Drawable drawable = insetDrawable;
                if (drawable != null) {
                    // Top inset.
                    if (r.top > 0 && insetPositions.hasAny(8)) {
                        // The top strip spans between the left and right insets. For example, a
                        // 1080-wide view with insets (0, 80, 0, 120) gets a strip from x 0 to 1080
                        // and y 0 to 80.
                        drawable.setBounds(insets.left,
                                0,
                                getWidth() - insets.right,
                                insets.top);
                        drawable.draw(canvas);
                    }

                    // Bottom inset.
                    if (r.bottom > 0 && insetPositions.hasAny(1)) {
                        drawable.setBounds(insets.left,
                                getHeight() - insets.bottom,
                                getWidth() - insets.right,
                                getHeight());
                        drawable.draw(canvas);
                    }

                    // Left inset.
                    if (r.left > 0 && insetPositions.hasAny(4)) {
                        // Side strips use the full height, so in corners they overlap the top and
                        // bottom strips and the drawable is painted there twice.
                        drawable.setBounds(0, 0, insets.left, getHeight());
                        drawable.draw(canvas);
                    }

                    // Right inset.
                    if (r.right > 0 && insetPositions.hasAny(2)) {
                        drawable.setBounds(getWidth() - insets.right, 0, getWidth(), getHeight());
                        drawable.draw(canvas);
                    }
                }
            }
        }
    }

    /**
     * Turns the type flags into a WindowInsets.Type mask. All three flags (7) give system bars
     * plus cutout, and 3 gives system bars. Any other set ORs the single types; for example, 5
     * gives statusBars | displayCutout.
     */
    private int getSystemViewType() {
        final FlagSet types = systemViewTypes;
        if (types.hasAll(7)) {
            return WindowInsets.Type.systemBars() | WindowInsets.Type.displayCutout();
        }
        if (types.hasAll(3)) {
            return WindowInsets.Type.systemBars();
        }
        final int statusBars = types.hasAny(1)
                ? WindowInsets.Type.statusBars()
                : 0;
        final int navBars = types.hasAny(2)
                ? WindowInsets.Type.navigationBars()
                : 0;
        final int cutout = types.hasAny(4)
                ? WindowInsets.Type.displayCutout()
                : 0;
        return statusBars | navBars | cutout;
    }

    /**
     * Expects the Bundle produced by onSaveInstanceState and passes the framework state stored
     * under "baseSaveState" to the superclass.
     */
    @Override
    public final void onRestoreInstanceState(final Parcelable state) {
        super.onRestoreInstanceState(Assertions.readParcelable("baseSaveState", (Bundle) state));
    }

    @Override
    public final Parcelable onSaveInstanceState() {
        final Bundle baseSaveState = new Bundle();
        baseSaveState.putParcelable("baseSaveState", super.onSaveInstanceState());
        return baseSaveState;
    }
}

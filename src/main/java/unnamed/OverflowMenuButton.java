/*
 * Action-bar button that opens its OverflowMenu parent when clicked. At construction it is made
 * clickable, focusable and visible and takes its content description as tooltip. Each time its
 * frame is laid out, the background's hotspot is re-centered on the padded content.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.SoundEffectConstants;
import android.view.View;

import kpw.ebook.lookup.R;

/**
 * Button that opens the overflow menu.
 */
public final class OverflowMenuButton extends ActionMenuButton implements MenuItemView {
    public final OverflowMenu parent;

    public OverflowMenuButton(OverflowMenu parent, Context context) {
        super(R.attr.actionOverflowButtonStyle, context, null);
        this.parent = parent;

        setClickable(true);
        setFocusable(true);
        setVisibility(View.VISIBLE);
        setEnabled(true);
        ViewUtils.setTooltipText(this, getContentDescription());

        setOnTouchListener(new TouchListener(this, this));
    }

    @Override
    public final boolean hasOverflowItems() {
        return false;
    }

    @Override
    public final boolean isOpen() {
        return false;
    }

    @Override
    public final boolean performClick() {
        // A true result means an attached click listener already handled the click, so no sound is
        // played and the menu is not opened.
        if (super.performClick()) {
            return true;
        }

        playSoundEffect(SoundEffectConstants.CLICK);
        this.parent.showOverflowMenu();
        return true;
    }

    @Override
    public final boolean setFrame(int l, int t, int r, int b) {
        boolean changed = super.setFrame(l, t, r, b);

        Drawable paint = getDrawable();
        Drawable background = getBackground();

        if (paint != null && background != null) {
            int width = getWidth();
            int height = getHeight();
            // Half the larger side, so the hotspot square covers the whole view; for 48x40 with
            // left padding 8 and right padding 4, centerX is 26 and the bounds become (2, -4, 50,
            // 44).
            int hotBound = Math.max(width, height) / 2;
            int offsetX = getPaddingLeft() - getPaddingRight();
            int offsetY = getPaddingTop() - getPaddingBottom();
            // Center the hotspot on the padded content area
            int centerX = (width + offsetX) / 2;
            int centerY = (height + offsetY) / 2;

            background.setHotspotBounds(centerX - hotBound, centerY - hotBound, centerX + hotBound, centerY + hotBound);
        }

        return changed;
    }
}

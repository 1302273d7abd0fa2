/*
 * Switches a TextView between a link look and its inflated look, and restores the inflated colours
 * when linking is turned off.
 */
package kpw.util.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView that reads as a link (underlined, in the link colour, clickable) while linkable.
 */
public final class LinkableTextView extends TextView {
    private final ColorStateList mTextColors;

    public LinkableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Captured before setLinkable replaces the colours, so that turning linking off can bring
        // back the layout's own colours.
        mTextColors = getTextColors();
        setLinkable(true);
    }

    public void setLinkable(boolean linkable) {
        if (linkable) {
            // The flag is OR-ed in here and masked out below, so the view's other paint flags stay
            // as they are.
            setPaintFlags(getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            setTextColor(getLinkTextColors());
        } else {
            setPaintFlags(getPaintFlags() & ~Paint.UNDERLINE_TEXT_FLAG);
            setTextColor(mTextColors);
        }
        // An unlinkable view also stops taking clicks and focus.
        setClickable(linkable);
        setFocusable(linkable);
    }
}

/*
 * Rating bar that applies a style check and has a CrashConfig helper read its style attributes at
 * construction. It then widens its measurement to fit that helper's sample tile.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RatingBar;

import kpw.ebook.lookup.R;

public final class PartialRatingBar extends RatingBar {
    public final CrashConfig ratingHelper;

    public PartialRatingBar(Context context, AttributeSet attributeSet) {
        super(context, attributeSet, R.attr.ratingBarStyle);
        ThemeChecker.check(this, getContext());
        this.ratingHelper = new CrashConfig(this, (byte) 1);
        this.ratingHelper.loadFromAttributes(attributeSet, R.attr.ratingBarStyle);
    }

    @Override
    public final synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // When the helper holds a tile bitmap, the width requested is the tile width times the
        // star count, resolved against the width spec; height stays as measured. Example: a
        // 24-pixel tile with 5 stars requests 120 pixels.
        Bitmap bitmap = (Bitmap) ratingHelper.sampleTile;
        if (bitmap != null) {
            setMeasuredDimension(View.resolveSizeAndState(bitmap.getWidth() * getNumStars(), widthMeasureSpec, 0), getMeasuredHeight());
        }
    }
}

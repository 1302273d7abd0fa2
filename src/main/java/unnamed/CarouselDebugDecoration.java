/*
 * An item decoration that draws one line for each entry in its keyline list, spanning the
 * carousel's padded extent. When the layout is horizontal the line is vertical at x = 0; otherwise
 * it is horizontal at y = 0. The line ends are taken from the layout manager's orientation helper,
 * and which paddings apply depends on that helper's orientation value.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.google.android.material.carousel.CarouselLayoutManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kpw.ebook.lookup.R;

public final class CarouselDebugDecoration extends y80 {
    /**
     * b draws one line per entry, and the read-only wrapper rejects changes made through this
     * reference.
     */
    public final List keylines = Collections.unmodifiableList(new ArrayList());
    public final Paint paint;

    public CarouselDebugDecoration() {
        Paint paint = new Paint();
        this.paint = paint;
        // This stroke width lasts only until the first draw, which replaces it with the dimension
        // resource.
        paint.setStrokeWidth(5.0f);
        paint.setColor(-65281);
    }

    @Override
    public final void b(Canvas canvas, LifecycleEvent recyclerView) {
        // The width is read from resources on each draw, so it follows the current configuration.
        float dimension = recyclerView.getResources().getDimension(R.dimen.m3_carousel_debug_keyline_width);
        Paint paint = this.paint;
        paint.setStrokeWidth(dimension);
        for (CarouselKeyline keyline : (List<CarouselKeyline>) this.keylines) {
            keyline.getClass();
            int blendMode = ColorBlend.mode;
            // Each channel mixes the first color at weight 1 with the second at weight 0, so the
            // blend comes out as the first color, the same one the constructor set.
            float alpha = Color.alpha(-65281) * 1.0f;
            float alpha2 = (0.0f * Color.alpha(-16776961)) + alpha;
            float red = Color.red(-65281) * 1.0f;
            float red2 = (0.0f * Color.red(-16776961)) + red;
            float green = Color.green(-65281) * 1.0f;
            float green2 = (0.0f * Color.green(-16776961)) + green;
            float blue = Color.blue(-65281) * 1.0f;
            paint.setColor(Color.argb((int) alpha2, (int) red2, (int) green2, (int) ((0.0f * Color.blue(-16776961)) + blue)));
            int i = 0;
            // A horizontal carousel gets a vertical line from top to bottom; any other layout gets
            // a horizontal line from left to right.
            if (((CarouselLayoutManager) recyclerView.getLayoutManager()).isHorizontal()) {
                CarouselAxis topAxis = ((CarouselLayoutManager) recyclerView.getLayoutManager()).orientationHelper;
                // With orientation 0 the top stays 0; any other orientation starts below the top
                // padding.
                switch (topAxis.orientation) {
                    case 0:
                        break;
                    default:
                        i = topAxis.layoutManager.getPaddingTop();
                        break;
                }
                float f = i;
                CarouselAxis bottomAxis = ((CarouselLayoutManager) recyclerView.getLayoutManager()).orientationHelper;
                // With orientation 0 the line runs to the full height; otherwise the bottom
                // padding is subtracted, e.g. height 600 with padding 24 gives 576.
                switch (bottomAxis.orientation) {
                    case 0:
                        i = bottomAxis.layoutManager.height;
                        break;
                    default:
                        ListLayoutManager bottomManager = bottomAxis.layoutManager;
                        i = bottomManager.height - bottomManager.getPaddingBottom();
                        break;
                }
                canvas.drawLine(0.0f, f, 0.0f, i, paint);
            } else {
                CarouselAxis leftAxis = ((CarouselLayoutManager) recyclerView.getLayoutManager()).orientationHelper;
                // With orientation 0 the line starts after the left padding; any other orientation
                // leaves the start at 0.
                switch (leftAxis.orientation) {
                    case 0:
                        i = leftAxis.layoutManager.getPaddingLeft();
                        break;
                    default:
                        break;
                }
                float f2 = i;
                CarouselAxis rightAxis = ((CarouselLayoutManager) recyclerView.getLayoutManager()).orientationHelper;
                // With orientation 0 the right padding is subtracted, e.g. width 1080 with padding
                // 16 gives 1064; any other orientation uses the full width.
                switch (rightAxis.orientation) {
                    case 0:
                        ListLayoutManager rightManager = rightAxis.layoutManager;
                        i = rightManager.width - rightManager.getPaddingRight();
                        break;
                    default:
                        i = rightAxis.layoutManager.width;
                        break;
                }
                canvas.drawLine(f2, 0.0f, i, 0.0f, paint);
            }
        }
    }
}

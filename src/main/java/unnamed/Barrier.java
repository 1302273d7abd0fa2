package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

public final class Barrier extends HelperWidget {

    /**
     * The type to be used.
     */
    public int type;

    /**
     * The config.
     */
    public BarrierConfig config;

    public boolean getAllowsGoneWidget() {
        return this.config.allowsGoneWidget;
    }

    /**
     * Returns the margin around the barrier.
     *
     * @return The margin around the barrier
     */
    public int getMargin() {
        return this.config.margin;
    }

    /**
     * Returns the type of barrier.
     *
     * @return The type of barrier
     */
    public int getType() {
        return this.type;
    }

    public void setAllowsGoneWidget(boolean allowsGoneWidget) {
        this.config.allowsGoneWidget = allowsGoneWidget;
    }

    /**
     * Set the margin around the barrier in Dp.
     *
     * @param margin The margin around the barrier
     */
    public void setDpMargin(int margin) {
        Resources resources = this.getResources();
        DisplayMetrics display = resources.getDisplayMetrics();
        float scale = display.density;
        // Converts dp to pixels with half-up rounding, e.g. 5 dp at density 1.5 gives 7.5 + 0.5 =
        // 8 px.
        int margin2 = (int) (((float) margin) * scale + 0.5F);
        this.config.margin = margin2;
    }

    /**
     * Takes pixels as given, with no density scaling, unlike setDpMargin.
     */
    public void setMargin(int margin) {
        this.config.margin = margin;
    }

    /**
     * Set the type of barrier.
     *
     * @param type The type of barrier
     */
    public void setType(int type) {
        // Stored on the barrier itself, while margin and gone-widget handling live in config.
        this.type = type;
    }

    public Barrier(Context context) {
        super(context);
        this.config = new BarrierConfig();
    }
}

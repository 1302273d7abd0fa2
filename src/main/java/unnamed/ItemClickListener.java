/*
 * Handles taps on a breadcrumb segment: the click asks the bar to drop the segments above the one
 * this listener was built for.
 */
package unnamed;

import android.view.View;

import kpw.util.view.BreadcrumbBar;

/**
 * A tap on a breadcrumb segment (kind 1) goes back to that segment.
 */
public final class ItemClickListener implements View.OnClickListener {
    public final BreadcrumbBar bar;
    public final ActionItem segment;

    public ItemClickListener(BreadcrumbBar bar, ActionItem segment, byte kind) {
        this.bar = bar;
        this.segment = segment;
    }

    @Override
    public final void onClick(View view) {
        bar.popSegmentsAbove(segment);
    }
}

/*
 * Measures and lays out a scrolling child of a CoordinatorLayout against an AppBarLayout that the
 * parent returns for that child. onMeasureChild gives a MATCH_PARENT or WRAP_CONTENT child the
 * available height plus the app bar's whole scroll range. onLayoutChild then frames the child
 * below the app bar's bottom edge, places it by gravity and lifts it by getAppBarScrollOffset. The
 * layout pass stores the child's gap to the app bar in appBarOffset. maxOffset caps the lift, and
 * while it is 0 no lift is applied.
 */
package unnamed;

import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.search.SearchBar$ScrollingViewBehavior;

public abstract class AppBarScrollingBehavior
        extends HeaderBehavior {

    /**
     * Scratch rectangles reused on every layout pass: childRect is the frame the child may occupy,
     * outRect is where gravity places it inside that frame.
     */
    public final Rect childRect = new Rect();
    public final Rect outRect = new Rect();
    public int appBarOffset = 0;
    public int maxOffset;

    public AppBarScrollingBehavior() {}

    public AppBarScrollingBehavior(int i) {
        super(0);
    }

    @Override
    public final boolean onMeasureChild(
            CoordinatorLayout parent,
            View child,
            int parentWidthMeasureSpec,
            int widthUsed,
            int parentHeightMeasureSpec) {
        ViewGroup.LayoutParams lp = child.getLayoutParams();
        // A child with a fixed pixel height returns false, which tells CoordinatorLayout to
        // measure it the default way.
        if (lp.height != ViewGroup.LayoutParams.MATCH_PARENT && lp.height != ViewGroup.LayoutParams.WRAP_CONTENT) {
            return false;
        }

        // Without an app bar there is nothing to size against, so default measuring applies here
        // too.
        AppBarLayout appBarLayout = AppBarLayout.ScrollingViewBehavior.v(parent.k(child));
        if (appBarLayout == null) {
            return false;
        }

        int availableHeight = View.MeasureSpec.getSize(parentHeightMeasureSpec);
        // A size of 0, as with an UNSPECIFIED spec, falls back to the parent's current height;
        // otherwise the top and bottom system-window insets are added when the app bar fits system
        // windows.
        if (availableHeight > 0) {
            if (appBarLayout.getFitsSystemWindows()) {
                WindowInsetsCompat parentInsets = parent.getLastWindowInsets();
                if (parentInsets != null) {
                    availableHeight +=
                            parentInsets.getSystemWindowInsetTop() + parentInsets.getSystemWindowInsetBottom();
                }
            }
        } else {
            availableHeight = parent.getHeight();
        }

        // Example: 800 available plus a 200 scroll range, minus a 150 app bar height on the
        // non-overlapping branch, gives a 850 px child.
        int height = availableHeight + appBarLayout.getTotalScrollRange();
        int appBarHeight = appBarLayout.getMeasuredHeight();

        if (this instanceof SearchBar$ScrollingViewBehavior) {
            // Offset the view so that the content overlaps the app bar.
            child.setTranslationY(-appBarHeight);
        } else {
            child.setTranslationY(0);
            // The child sits below the app bar here, so any earlier translation is cleared and the
            // app bar's height is taken off.
            height -= appBarHeight;
        }

        // MATCH_PARENT gets exactly this height; WRAP_CONTENT gets it only as an upper bound.
        int heightMeasureSpec =
                View.MeasureSpec.makeMeasureSpec(height, lp.height == ViewGroup.LayoutParams.MATCH_PARENT ? View.MeasureSpec.EXACTLY : View.MeasureSpec.AT_MOST);
        parent.r(child, parentWidthMeasureSpec, widthUsed, heightMeasureSpec);
        // Returning true tells CoordinatorLayout that this child is already measured.
        return true;
    }

    @Override
    public final void onLayoutChild(CoordinatorLayout parent, View child, int layoutDirection) {
        AppBarLayout appBarLayout = AppBarLayout.ScrollingViewBehavior.v(parent.k(child));
        if (appBarLayout != null) {
            AppBarLayoutParams childLp = (AppBarLayoutParams) child.getLayoutParams();

            // Place the child below the app bar, within the parent's padding and the child's margins.
            int left = parent.getPaddingLeft() + childLp.leftMargin;
            int top = appBarLayout.getBottom() + childLp.topMargin;
            int right = parent.getWidth() - parent.getPaddingRight() - childLp.rightMargin;
            // The frame starts at the app bar's bottom and is as tall as the parent, less the
            // bottom padding and the top and bottom margins.
            int bottom =
                    appBarLayout.getBottom()
                            + parent.getHeight()
                            - parent.getPaddingBottom()
                            - childLp.bottomMargin;

            childRect.set(left, top, right, bottom);

            WindowInsetsCompat parentInsets = parent.getLastWindowInsets();
            if (parentInsets != null
                            && parent.getFitsSystemWindows()
                            && !child.getFitsSystemWindows()) {
                // The parent handles insets but this child doesn't, so apply the horizontal insets here.
                childRect.left += parentInsets.getSystemWindowInsetLeft();
                childRect.right -= parentInsets.getSystemWindowInsetRight();
            }

            int absoluteGravity = childLp.gravity;
            // A child with no gravity is pinned to the top-start corner of the frame.
            if (absoluteGravity == Gravity.NO_GRAVITY) {
                absoluteGravity = Gravity.START | Gravity.TOP;
            }

            // Gravity.apply resolves start and end from the layout direction and writes the
            // child's measured size, placed inside childRect, into outRect.
            Gravity.apply(absoluteGravity, child.getMeasuredWidth(), child.getMeasuredHeight(), childRect, outRect, layoutDirection);
            int scrollOffset = getAppBarScrollOffset(appBarLayout);
            child.layout(outRect.left, outRect.top - scrollOffset, outRect.right, outRect.bottom - scrollOffset);
            // The gap is measured before the scroll lift; for example, top gravity with a
            // topMargin of 16 stores 16.
            appBarOffset = outRect.top - appBarLayout.getBottom();
        } else {
            // No app bar: lay out the child normally.
            parent.q(child, layoutDirection);
            appBarOffset = 0;
        }
    }

    /**
     * Returns a lift between 0 and maxOffset in proportion to verticalOffset across the
     * collapsible range (total scroll range minus pre-scroll range). Example: total 300,
     * pre-scroll 100 and verticalOffset -50 give scale 1 - 50/200 = 0.75, so a maxOffset of 40
     * yields 30. A view that is not an AppBarLayout, or a behavior that is not a BaseBehavior,
     * leaves scale or verticalOffset at 0.
     */
    public final int getAppBarScrollOffset(View view) {
        if (maxOffset == 0) {
            return 0;
        }

        float scale = 0;

        if (view instanceof AppBarLayout) {
            AppBarLayout appBarLayout = (AppBarLayout) view;
            int totalScrollRange = appBarLayout.getTotalScrollRange();
            int preScrollRange = appBarLayout.getDownNestedPreScrollRange();
            LayoutBehavior behavior =
                    ((AppBarLayoutParams) appBarLayout.getLayoutParams()).behavior;
            int verticalOffset =
                    (behavior instanceof AppBarLayout.BaseBehavior)
                            ? ((AppBarLayout.BaseBehavior) behavior).u()
                            : 0;
            // With total 300 and pre-scroll 100, a verticalOffset of -250 makes 50 <= 100 true, so
            // scale stays 0 and no lift is applied.
            boolean appBarFullyExpanded =
                    preScrollRange != 0 && totalScrollRange + verticalOffset <= preScrollRange;

            if (!appBarFullyExpanded) {
                int collapsibleRange = totalScrollRange - preScrollRange;
                if (collapsibleRange != 0) {
                    scale = 1f + (verticalOffset / (float) collapsibleRange);
                }
            }
        }

        scale *= maxOffset;
        // Casting truncates toward zero, and the result is bounded to 0..maxOffset, so a positive
        // verticalOffset that pushes scale above 1 still yields at most maxOffset.
        return ViewUtils.clamp((int) scale, 0, maxOffset);
    }
}

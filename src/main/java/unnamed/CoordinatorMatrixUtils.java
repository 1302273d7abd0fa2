/*
 * Maps a descendant view's local coordinates into its CoordinatorLayout's space; two per-thread
 * caches are also kept.
 */
package unnamed;

import android.graphics.Matrix;
import android.view.View;
import android.view.ViewParent;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

public abstract class CoordinatorMatrixUtils {
  public static final ThreadLocal matrixCache = new ThreadLocal<>();
  public static final ThreadLocal pointCache = new ThreadLocal<>();

  /**
   * Recurses to the topmost ancestor below the layout first, so pre-multiplication leaves the
   * child's own offset and transform innermost; pass an identity matrix. Example: a child at
   * (10,20) in a parent at (5,0) scrolled 3 down maps local (0,0) to (15,17).
   */
  public static void offsetDescendantMatrix(
      CoordinatorLayout coordinatorLayout, View child, Matrix matrix) {
    ViewParent parent = child.getParent();
    if (parent instanceof View && parent != coordinatorLayout) {
      View parentView = (View) parent;
      offsetDescendantMatrix(coordinatorLayout, parentView, matrix);
      matrix.preTranslate(-parentView.getScrollX(), -parentView.getScrollY());
    }
    matrix.preTranslate(child.getLeft(), child.getTop());
    if (!child.getMatrix().isIdentity()) {
      matrix.preConcat(child.getMatrix());
    }
  }
}

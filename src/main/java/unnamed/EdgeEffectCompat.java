/*
 * Wraps EdgeEffect calls that only newer platform levels provide, falling back when a call fails.
 */
package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EdgeEffect;

public abstract class EdgeEffectCompat {

  public static float onPullDistanceCompat(
      EdgeEffect edgeEffect, float pullStartX, float displacement) {
    // If onPullDistance fails, the older onPull is applied instead and 0 is returned in place of a
    // distance.
    try {
      return edgeEffect.onPullDistance(pullStartX, displacement);
    } catch (final Throwable e) {
    }
    edgeEffect.onPull(pullStartX, displacement);
    return 0.0f;
  }

  public static float getDistanceCompat(EdgeEffect edgeEffect) {
    try {
      return edgeEffect.getDistance();
    } catch (final Throwable e) {
    }
    return 0.0f;
  }

  /**
   * The attribute-set constructor is tried first; on failure the context-only constructor is used,
   * so the result is never null.
   */
  public static EdgeEffect createEdgeEffect(Context context, AttributeSet attrs) {
    EdgeEffect edgeEffect = null;
    try {
      edgeEffect = new EdgeEffect(context, attrs);
    } catch (final Throwable e) {
    }
    EdgeEffect edgeEffectCompat = edgeEffect;
    if (edgeEffect == null) {
      edgeEffectCompat = new EdgeEffect(context);
    }
    return edgeEffectCompat;
  }
}

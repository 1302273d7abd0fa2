/*
 * Starts and cancels a set of ViewAnimations together, applying the shared duration, interpolator
 * and listener at start. The started flag makes start2 and cancel alternate, so a repeated call of
 * either does nothing.
 */
package unnamed;

import android.view.View;
import android.view.animation.Interpolator;

import java.util.ArrayList;

public final class ViewAnimatorGroup {

  public final ArrayList animators;
  /**
   * -1 means no group duration, so each animation keeps its own.
   */
  public long duration;
  public Interpolator interpolator;
  public LoadCallbacks listener;
  public boolean started;
  public final AnimatorGroupListener updateListener;

  public ViewAnimatorGroup() {
    this.duration = -1L;
    this.updateListener = new AnimatorGroupListener(this);
    this.animators = new ArrayList<ViewAnimation>();
  }

  public final void start2() {
    if (this.started) {
      return;
    }

    ArrayList animators = this.animators;
    int size = animators.size();
    for (int i = 0; i < size; i = i + 1) {
      ViewAnimation animator = (ViewAnimation) animators.get(i);
      long dur = this.duration;
      if (dur >= 0L) {
        animator.setDuration(dur);
      }
      Interpolator interp = this.interpolator;
      if (interp != null) {
        // The view reference may yield null; such views are skipped for interpolation and start.
        View view = (View) animator.viewRef.get();
        if (view != null) {
          view.animate().setInterpolator(interp);
        }
      }
      // All animations report to the one shared updateListener, and only when a group listener is
      // set.
      if (this.listener != null) {
        animator.setListener(this.updateListener);
      }
      View view = (View) animator.viewRef.get();
      if (view != null) {
        view.animate().start();
      }
    }
    this.started = true;
  }

  public final void cancel() {
    if (!this.started) {
      return;
    }

    ArrayList animators = this.animators;
    int size = animators.size();
    for (int i = 0; i < size; i = i + 1) {
      ((ViewAnimation) animators.get(i)).cancel();
    }
    this.started = false;
  }
}

/*
 * Listens to the ViewPropertyAnimator of one RecyclerView item and finishes the bookkeeping for
 * that item's animation in an ItemAnimator. On end, each mode clears the animator's listener,
 * resets the view's alpha to 1, and reports the holder finished. It then drops the holder from
 * addAnimations (mode 0) or removeAnimations (mode 1) and asks the ItemAnimator to dispatch if all
 * work is done. On cancel, only mode 1 resets the alpha.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewPropertyAnimator;

public final class ItemAnimatorListener extends AnimatorListenerAdapter {
    // 0: restores the alpha when the animation ends, 1: when it is cancelled or ends
    public final byte mode;
    public final ItemAnimator itemAnimator;
    public final RecyclerViewHolder holder;
    public final ViewPropertyAnimator animator;
    public final View itemView;

    /**
     * With the animator passed before itemView, mode 0 is chosen. The other constructor takes the
     * same values with itemView before animator.
     */
    public ItemAnimatorListener(ItemAnimator itemAnimator, RecyclerViewHolder holder, ViewPropertyAnimator animator,
                                View itemView) {
        mode = 0;
        this.itemAnimator = itemAnimator;
        this.holder = holder;
        this.animator = animator;
        this.itemView = itemView;
    }

    /**
     * Remove animation (mode 1): alpha is restored on cancel and on end, and on end the holder
     * leaves removeAnimations.
     */
    public ItemAnimatorListener(ItemAnimator itemAnimator, RecyclerViewHolder holder, View itemView,
                                ViewPropertyAnimator animator) {
        mode = 1;
        this.itemAnimator = itemAnimator;
        this.holder = holder;
        this.itemView = itemView;
        this.animator = animator;
    }

    public void onAnimationCancel(Animator animator) {
        switch (mode) {
            case 0:
                super.onAnimationCancel(animator);
                break;
            default:
                itemView.setAlpha(1.0f);
        }
    }

    public final void onAnimationEnd(Animator animator) {
        switch (mode) {
            case 0:
                // View.animate() hands back the same ViewPropertyAnimator for a view, so the
                // listener is cleared first. This keeps later animations on that view from calling
                // back into this listener.
                this.animator.setListener(null);
                itemView.setAlpha(1.0f);
                itemAnimator.dispatchAnimFinished(holder);
                // The holder leaves the list before dispatchFinishedWhenDone is called, so that
                // call sees the list without it.
                itemAnimator.addAnimations.remove(holder);
                itemAnimator.dispatchFinishedWhenDone();
                break;
            default:
                this.animator.setListener(null);
                itemView.setAlpha(1.0f);
                itemAnimator.dispatchAnimFinished(holder);
                itemAnimator.removeAnimations.remove(holder);
                itemAnimator.dispatchFinishedWhenDone();
        }
    }

    public final void onAnimationStart(Animator animator) {
        switch (mode) {
            case 0:
                // In both modes the start callback does nothing but a null check on itemAnimator.
                itemAnimator.getClass();
                break;
            default:
                itemAnimator.getClass();
        }
    }
}

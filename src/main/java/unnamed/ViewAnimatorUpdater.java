package unnamed;

import android.animation.ValueAnimator;
import android.view.View;

/**
 * One listener serves several animations; kind picks which view property the animated value
 * drives.
 */
public final class ViewAnimatorUpdater implements ValueAnimator.AnimatorUpdateListener {

    public final byte kind;
    public final AnimationTarget target;

    /**
     * Initializes a new instance of the {@code ViewAnimatorUpdater} class.
     *
     * @param target The target to animate.
     * @param kind The kind of animation update to perform.
     */
    public ViewAnimatorUpdater(final AnimationTarget target, final byte kind) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Animates the view.
     *
     * @param valueAnimator The animator that is running the animation.
     */
    @Override
    public final void onAnimationUpdate(final ValueAnimator valueAnimator) {
        // Kinds 0 and 1 unbox a Float animated value, and all other kinds an Integer, so the
        // animator's value type must match the kind or the cast throws ClassCastException.
        switch (kind) {
            case 1: {
                final float value = (float) valueAnimator.getAnimatedValue();

                final View view = target.view;
                // The same value goes to both axes, so the view scales evenly.
                view.setScaleX(value);
                view.setScaleY(value);

                break;
            }

            case 0: {
                final float value = (float) valueAnimator.getAnimatedValue();
                target.view.setAlpha(value);

                break;
            }

            case 2: {
                final int value = (int) valueAnimator.getAnimatedValue();
                target.view.setTranslationY(value);
                break;
            }

            // Any kind other than 0, 1 or 2 behaves like kind 2.
            default: {
                final int value = (int) valueAnimator.getAnimatedValue();
                target.view.setTranslationY(value);
                break;
            }
        }
    }
}

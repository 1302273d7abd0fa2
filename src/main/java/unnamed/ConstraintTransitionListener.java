/*
 * Runs an insets animation on each ValueAnimator frame. It pushes the animated fraction into the
 * animation's step and reads back the interpolated progress. It then builds an insets snapshot,
 * with a builder chosen by SDK level, in which masked inset types are moved from the start insets
 * toward the end insets and the others keep their start values. The snapshot is dispatched to the
 * target view with the running animation.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.os.Build;
import android.view.View;

import java.util.Collections;

public final class ConstraintTransitionListener implements ValueAnimator.AnimatorUpdateListener {
	public final InsetsAnimationCompat state;
	public final InsetsSnapshot startSet;
	public final InsetsSnapshot endSet;
	public final int mask;
	public final View target;

	public ConstraintTransitionListener(InsetsAnimationCompat animation, InsetsSnapshot startSet, InsetsSnapshot endSet, int mask, View target) {
		this.state = animation;
		this.startSet = startSet;
		this.endSet = endSet;
		this.mask = mask;
		this.target = target;
	}

	@Override
	public final void onAnimationUpdate(ValueAnimator valueAnimator) {
		InsetsCompat insets;
		float animatedFraction = valueAnimator.getAnimatedFraction();
		InsetsAnimationCompat animation = this.state;
		AnimationStep animationStep = animation.impl;
		// Progress must be set before reading the interpolated value, or the previous frame's
		// value would be used.
		animationStep.setProgress(animatedFraction);
		float interpolatedProgress = animationStep.getInterpolatedProgress();
		int sdkInt = Build.VERSION.SDK_INT;
		InsetsSnapshot startInsets = this.startSet;
		InsetsSnapshotBuilder builder = sdkInt >= 36 ? new InsetsSnapshotBuilderApi36(startInsets) : sdkInt >= 35 ? new InsetsSnapshotBuilderApi35(startInsets) : sdkInt >= 34 ? new InsetsSnapshotBuilderApi34(startInsets) : sdkInt >= 31 ? new InsetsSnapshotBuilderApi31(startInsets) : sdkInt >= 30 ? new InsetsSnapshotBuilderApi30(startInsets) : sdkInt >= 29 ? new InsetsSnapshotBuilderApi29(startInsets) : new InsetsSnapshotBuilderLegacy(startInsets);
		// types outside the mask keep their start insets, the others move towards the end insets
		for (int type = 1; type <= 512; type <<= 1) {
			// Type bits run 1, 2, 4 … 512, so ten inset types are rebuilt on every frame.
			boolean unmasked = (this.mask & type) == 0;
			InsetsSnapshotImpl impl = startInsets.impl;
			InsetsCompat typeInsets = impl.getInsets(type);
			if (unmasked) {
				insets = typeInsets;
			} else {
				InsetsCompat endInsets = this.endSet.impl.getInsets(type);
				// Each side passes (start − end) × (1 − progress), rounded by adding 0.5 and
				// truncating. For example, a start bottom of 300, an end of 0 and progress 0.25
				// gives 225. The amount is the full difference at progress 0 and zero at progress
				// 1.
				insets = InsetsSnapshot.inset(typeInsets, (int) (((typeInsets.left - endInsets.left) * (1.0f - interpolatedProgress)) + 0.5d), (int) (((typeInsets.top - endInsets.top) * (1.0f - interpolatedProgress)) + 0.5d), (int) (((typeInsets.right - endInsets.right) * (1.0f - interpolatedProgress)) + 0.5d), (int) (((typeInsets.bottom - endInsets.bottom) * (1.0f - interpolatedProgress)) + 0.5d));
			}
			builder.setInsets(type, insets);
		}
		InsetsSnapshot result = builder.build();
		// The listener's single animation is passed as a one-element list of running animations.
		InsetsAnimationDispatcher.dispatchProgress(this.target, result, Collections.singletonList(animation));
	}
}

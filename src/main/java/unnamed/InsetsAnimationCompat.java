/*
 * Chooses an insets animation implementation by API level. On API 30 and above it wraps a platform
 * animation built from the type mask, interpolator and duration. Below that it uses a legacy
 * object given the same three values.
 */
package unnamed;

import android.os.Build;
import android.view.animation.Interpolator;

public final class InsetsAnimationCompat {
    public AnimationStep impl;

    public InsetsAnimationCompat(int typeMask, Interpolator interpolator, long durationMillis) {
        if (Build.VERSION.SDK_INT >= 30) {
            this.impl = new PlatformInsetsAnimation(InsetsApi30.newAnimation(typeMask, interpolator, durationMillis));
        } else {
            this.impl = new LegacyInsetsAnimation(typeMask, interpolator, durationMillis);
        }
    }
}

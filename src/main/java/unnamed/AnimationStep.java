package unnamed;

import android.view.animation.Interpolator;

/**
 * Progress is stored raw and passed through the interpolator only when read.
 */
public abstract class AnimationStep {
    public final int id;
    public final Interpolator interpolator;
    /**
     * Duration and interpolator are fixed at construction.
     */
    public final long duration;
    public float progress;

    public AnimationStep(int id, Interpolator interpolator, long duration) {
        this.id = id;
        this.interpolator = interpolator;
        this.duration = duration;
    }

    public long getDuration() {
        return duration;
    }

    /**
     * @return the progress passed through the interpolator, if there is one
     */
    public float getInterpolatedProgress() {
        float progress = this.progress;
        if (interpolator != null) {
            progress = interpolator.getInterpolation(progress);
        }
        return progress;
    }

    /**
     * @return the id used to create this step
     */
    public int getId() {
        return id;
    }

    /**
     * The value is stored as given, with no clamping.
     */
    public void setProgress(float progress) {
        this.progress = progress;
    }
}

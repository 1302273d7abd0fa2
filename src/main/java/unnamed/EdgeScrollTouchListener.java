/*
 * Turns touches near a view's edges into auto-scroll of the ScrollableListView it was built with.
 * On down and move, onTouch computes a signed velocity per axis from how deep the touch sits in
 * the edge zone and stores both in scrollState. Once the list can still move vertically, it starts
 * an AutoScrollRunnable, the first time after the tap timeout and later at once. Two-slot arrays
 * hold the x axis at index 0 and y at index 1. edgeReached, scrollActive and scrollPending carry
 * state between events, and up or cancel hands off to scrollStep.
 */
package unnamed;

import android.content.res.Resources;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AnimationUtils;

public final class EdgeScrollTouchListener implements View.OnTouchListener {
    public final ScrollState scrollState;

    public final int activationDelay;
    public final AccelerateInterpolator interpolator;
    public final float[] maxVelocity;
    public final float[] minVelocity;
    public final float[] speedScale;

    public final ScrollableListView scrollView;
    public final ScrollableListView scrollHost;

    public final float[] relativeSpeedMin;
    public final float[] relativeSpeedMax;

    public static final int TAP_TIMEOUT = ViewConfiguration.getTapTimeout();

    public boolean scrollActive;
    public boolean enabled;
    public boolean edgeReached;
    public boolean scrollPending;
    public boolean touchDown;
    public AutoScrollRunnable scrollTask;

    public EdgeScrollTouchListener(ScrollableListView context) {
        super();

        ScrollState scrollState = new ScrollState();
        scrollState.startTime = Long.MIN_VALUE;
        scrollState.lastTime = -1;
        scrollState.deltaTime = 0;
        this.scrollState = scrollState;

        AccelerateInterpolator interp = new AccelerateInterpolator();
        this.interpolator = interp;

        float[] f = new float[2];
        f[0] = 0f;
        f[1] = 0f;
        this.relativeSpeedMin = f;

        float[] f1 = new float[2];
        f1[0] = Float.MAX_VALUE;
        f1[1] = Float.MAX_VALUE;
        this.relativeSpeedMax = f1;

        float[] f2 = new float[2];
        f2[0] = 0f;
        f2[1] = 0f;
        this.speedScale = f2;

        float[] f3 = new float[2];
        f3[0] = 0f;
        f3[1] = 0f;
        this.minVelocity = f3;

        float[] f4 = new float[2];
        f4[0] = Float.MAX_VALUE;
        f4[1] = Float.MAX_VALUE;
        this.maxVelocity = f4;
        this.scrollHost = context;
        float density = Resources.getSystem().getDisplayMetrics().density;

        // Density-scaled limits after rounding to whole pixels: at density 2, 1575 becomes 3.15
        // and 315 becomes 0.63.
        float TAP_TIMEOUT1 = (int) ((float) 1575 * density + 0.5F) / 1000.0F;
        float TAP_TIMEOUT2 = (int) ((float) 315 * density + 0.5F) / 1000.0F;

        this.maxVelocity[0] = TAP_TIMEOUT1;
        this.maxVelocity[1] = TAP_TIMEOUT1;

        this.minVelocity[0] = TAP_TIMEOUT2;
        this.minVelocity[1] = TAP_TIMEOUT2;

        this.relativeSpeedMax[0] = Float.MAX_VALUE;
        this.relativeSpeedMax[1] = Float.MAX_VALUE;

        // The edge zone on each axis is 20% of the touched view's size.
        this.relativeSpeedMin[0] = 0.2F;
        this.relativeSpeedMin[1] = 0.2F;

        // Before clamping, the velocity magnitude is the interpolated value times the host size
        // times this factor.
        this.speedScale[0] = 0.001F;
        this.speedScale[1] = 0.001F;

        this.activationDelay = TAP_TIMEOUT;
        this.scrollState.duration = 500;
        this.scrollState.maxDuration = 500;
        this.scrollView = context;
    }

    /**
     * Returns a signed velocity for one axis: positive toward the far edge, negative toward the
     * near edge, and zero outside both zones. With size 1000 the zone is 200. A touch at 950 gives
     * proximity 0.75 to the far edge, which the default AccelerateInterpolator squares to 0.5625.
     * A host size of 1000 scales that by 1, and at density 2 the result is raised to the 0.63
     * minimum.
     */
    public final float computeScrollVelocity(int direction, float coordinate, float size, float viewSize) {
        float[] relativeSpeedMin = this.relativeSpeedMin;
        float velocity = clamp(relativeSpeedMin[direction] * size, 0.0f, this.relativeSpeedMax[direction]);
        float diff = computeEdgeProximity(size - coordinate, velocity) - computeEdgeProximity(coordinate, velocity);
        float output;

        if (diff < 0.0f) {
            output = -this.interpolator.getInterpolation(-diff);
            output = clamp(output, -1.0f, 1.0f);
        } else if (diff > 0.0f) {
            output = this.interpolator.getInterpolation(diff);
            output = clamp(output, -1.0f, 1.0f);
        } else {
            output = 0.0f;
        }

        if (output == 0.0f) {
            return 0.0f;
        } else {
            float speedScale = this.speedScale[direction];
            float minVelocity = this.minVelocity[direction];
            float maxVelocity = this.maxVelocity[direction];
            float deltaTime = viewSize * speedScale;

            if (output > 0.0f) {
                return clamp(output * deltaTime, minVelocity, maxVelocity);
            } else {
                float velocity1 = clamp(-output * deltaTime, minVelocity, maxVelocity);
                return -velocity1;
            }
        }
    }

    /**
     * Ramps linearly from 0 at threshold to 1 at the edge, so offset 50 with threshold 200 gives
     * 0.75. A negative offset, meaning a touch beyond the edge, counts as 1 only while edgeReached
     * is set. A zero threshold always yields 0.
     */
    public final float computeEdgeProximity(float offset, float threshold) {
        if (threshold != 0.0F && offset < threshold) {
            return offset >= 0.0F ? (1.0F - offset / threshold) : (this.edgeReached ? 1.0F : 0.0F);
        } else {
            return 0.0F;
        }
    }

    public final boolean canScrollFurther() {
        ScrollState state = this.scrollState;

        float denY = state.velocityY;

        // The division gives the sign of velocityY. At zero it is 0/0, which is NaN, and the int
        // cast turns NaN into 0, so no scroll is reported.
        int velocityY = (int) (denY / Math.abs(denY));
        Math.abs(state.velocityX);
        if (velocityY != 0) {

            ScrollableListView view = this.scrollView;
            int itemCount = view.getCount();
            // An empty list never reports room to scroll.
            if (itemCount != 0) {
                int visibleChildCount = view.getChildCount();
                int firstVisibleItem = view.getFirstVisiblePosition();

                if (velocityY > 0) {
                    if (firstVisibleItem + visibleChildCount < itemCount) {
                        return true;
                    }

                    // With every item shown, a last child whose bottom lies past the view's height
                    // still leaves room to scroll down.
                    if (view.getChildAt(visibleChildCount - 1).getBottom() > view.getHeight()) {
                        return true;
                    }
                } else if (velocityY < 0) {
                    if (firstVisibleItem > 0) {
                        return true;
                    }

                    // Likewise, a first child whose top sits above 0 leaves room to scroll up.
                    if (view.getChildAt(0).getTop() < 0) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    public static float clamp(float value, float min, float max) {
        if (value > max)
            return max;
        if (value < min)
            return min;
        return value;
    }

    /**
     * While scrollActive is set, this only clears edgeReached. Otherwise it records the release
     * time and the offset computed by scrollState.
     */
    public final void scrollStep() {
        if (this.scrollActive) {
            this.edgeReached = false;
            return;
        }

        long time = AnimationUtils.currentAnimationTimeMillis();
        ScrollState state = this.scrollState;

        int deltaTime = (int) (time - state.startTime);
        short duration = state.maxDuration;

        // Elapsed time is clamped to 0..maxDuration, so with the 500 limit, 700 becomes 500 and a
        // negative span becomes 0.
        int timeDelta = (deltaTime > duration ? duration : (deltaTime >= 0 ? deltaTime : 0));

        state.currentDelta = timeDelta;
        float offset = state.computeOffset(time);
        state.currentOffset = offset;
        state.lastTime = time;
    }

    // Never consumes the event.
    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        if (this.enabled) {
            int maskedAction = event.getActionMasked();

            switch (maskedAction) {
                case MotionEvent.ACTION_DOWN:
                    this.touchDown = true;
                    this.scrollPending = false;
                // ACTION_DOWN falls through here on purpose, so the first touch already computes
                // velocities.
                case MotionEvent.ACTION_MOVE:
                    float x = computeScrollVelocity(0, event.getX(), view.getWidth(), this.scrollHost.getWidth());

                    float y = computeScrollVelocity(1, event.getY(), view.getHeight(), this.scrollHost.getHeight());

                    this.scrollState.velocityX = x;
                    this.scrollState.velocityY = y;

                    // Velocities are stored first because canScrollFurther reads velocityY from
                    // scrollState. edgeReached then blocks a second start until it is cleared.
                    if (!this.edgeReached && this.canScrollFurther()) {

                        AutoScrollRunnable task = this.scrollTask;

                        if (task == null) {
                            task = new AutoScrollRunnable(this, (byte) 0);
                            this.scrollTask = task;
                        }

                        this.edgeReached = true;
                        this.scrollActive = true;
                        // The first start waits activationDelay on the host's animation queue;
                        // once scrollPending is set, later starts run the task at once.
                        if (this.scrollPending || this.activationDelay <= 0) {
                            task.run();
                        } else {
                            this.scrollHost.postOnAnimationDelayed(task, this.activationDelay);
                        }

                        this.scrollPending = true;
                    }

                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    this.scrollStep();
                    break;
                default:
                    break;
            }
        }

        return false;
    }
}

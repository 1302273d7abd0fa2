/*
 * Holds the shareable configuration behind FocusRingDrawable: attribute ids, scale factors, a
 * gradient source, padding and a state set. newDrawable builds drawables on this state. The copy
 * constructor duplicates padding, the state set and the known gradient source types, and shares
 * delegateState and any other source by reference. getChangingConfigurations merges this state's
 * own flags with the delegate's.
 */
package unnamed;

import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.google.android.material.focus.FocusRingDrawable;

import java.util.Arrays;

public final class FocusRingDrawableState extends Drawable.ConstantState {

    public Drawable.ConstantState delegateState;
    public int baseChangingConfigurations = 0;

    public boolean hasStroke = false;
    /**
     * Attribute fields start at Integer.MIN_VALUE and scale fields at Float.NaN; a state built
     * from null keeps these values.
     */
    public int strokeWidthAttr = Integer.MIN_VALUE;
    public boolean hasStrokeWidth = false;
    public int strokeColorAttr = Integer.MIN_VALUE;
    public int focusColorAttr = Integer.MIN_VALUE;
    public int focusWidthAttr = Integer.MIN_VALUE;
    public int focusPaddingAttr = Integer.MIN_VALUE;
    public float focusPaddingScale = Float.NaN;
    public int focusAlphaAttr = Integer.MIN_VALUE;
    public float focusAlphaScale = Float.NaN;
    public int innerRadiusAttr = Integer.MIN_VALUE;
    public float innerRadiusScale = Float.NaN;
    public int outerRadiusAttr = Integer.MIN_VALUE;
    public float outerRadiusScale = Float.NaN;
    public int insetAttr = Integer.MIN_VALUE;
    public float insetScale = Float.NaN;
    public int cornerAttr = Integer.MIN_VALUE;
    public GradientSource shapeAppearanceModel = null;
    public int tintAttr = Integer.MIN_VALUE;
    public int tintModeAttr = Integer.MIN_VALUE;
    public Rect padding = null;
    /**
     * Starts as the shared FocusRingDrawable.s array; only a state copied from another gets its
     * own array.
     */
    public int[] stateSet = FocusRingDrawable.s;

    public FocusRingDrawableState(FocusRingDrawableState other) {
        // A null source leaves every field at its default.
        if (other != null) {
            if (other.padding != null) {
                // A new Rect, so changing one state's padding doesn't change the other's.
                this.padding = new Rect(other.padding);
            }

            this.delegateState = other.delegateState;
            this.baseChangingConfigurations = other.baseChangingConfigurations;
            this.hasStroke = other.hasStroke;
            this.strokeWidthAttr = other.strokeWidthAttr;
            this.hasStrokeWidth = other.hasStrokeWidth;
            this.strokeColorAttr = other.strokeColorAttr;
            this.focusColorAttr = other.focusColorAttr;
            this.focusWidthAttr = other.focusWidthAttr;
            this.focusPaddingAttr = other.focusPaddingAttr;
            this.focusPaddingScale = other.focusPaddingScale;
            this.focusAlphaAttr = other.focusAlphaAttr;
            this.focusAlphaScale = other.focusAlphaScale;
            this.innerRadiusAttr = other.innerRadiusAttr;
            this.innerRadiusScale = other.innerRadiusScale;
            this.outerRadiusAttr = other.outerRadiusAttr;
            this.outerRadiusScale = other.outerRadiusScale;
            this.insetAttr = other.insetAttr;
            this.insetScale = other.insetScale;
            this.cornerAttr = other.cornerAttr;
            this.tintAttr = other.tintAttr;
            this.tintModeAttr = other.tintModeAttr;
            if (other.shapeAppearanceModel instanceof SolidGradientSource) {
                this.shapeAppearanceModel = ((SolidGradientSource) other.shapeAppearanceModel).toBuilder().build();
            } else if (other.shapeAppearanceModel instanceof ArrayGradientSource) {
                ArrayGradientSource o = (ArrayGradientSource) other.shapeAppearanceModel;
                ArrayGradientBuilder b = new ArrayGradientBuilder();

                b.count = o.count;
                b.orientation = o.orientation;
                // Only the first count entries are copied into arrays sized like the source's; the
                // inner color arrays themselves stay shared.
                System.arraycopy(o.colors, 0, b.colors = new int[o.colors.length][], 0, b.count);
                System.arraycopy(o.sources, 0, b.sources = new SolidGradientSource[o.sources.length], 0, b.count);

                // An empty source with count 0 becomes null rather than an empty
                // ArrayGradientSource.
                this.shapeAppearanceModel = b.count != 0 ? new ArrayGradientSource(b) : null;
            } else {
                this.shapeAppearanceModel = other.shapeAppearanceModel;
            }

            // The source's stateSet must be non-null, since Arrays.copyOf throws on null.
            this.stateSet = Arrays.copyOf(other.stateSet, other.stateSet.length);
        }
    }

    @Override
    public int getChangingConfigurations() {
        // Example: base flags 0x1 with delegate flags 0x4 give 0x5; with no delegate only the base
        // flags are returned.
        return this.baseChangingConfigurations | (this.delegateState != null ? this.delegateState.getChangingConfigurations() : 0);
    }

    @Override
    public Drawable newDrawable() {
        return new FocusRingDrawable(this, null);
    }

    @Override
    public Drawable newDrawable(Resources res) {
        return new FocusRingDrawable(this, res);
    }
}

/*
 * Drawable.ConstantState holding the shape model, tints, padding, transform, alpha and paint style
 * that a ShapeDrawable is built from. newDrawable creates a ShapeDrawable from this state and
 * flags both of its paths as dirty.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public final class MaterialShapeState extends Drawable.ConstantState {
    public GradientSource shapeModel;

    public ShapeAppearance shapeBinding;

    public ColorStateList fillTint;

    public ColorStateList strokeTint;
    public ColorStateList rippleTint;
    public PorterDuff.Mode tintMode;
    public Rect padding;
    public float scaleX;
    public float scaleY;
    public int alpha;
    public float translationX;
    public float translationY;
    public int shapeType;
    public int strokeWidth;

    public float cornerRadius;
    public Paint.Style paintStyle;

    /**
     * Defaults: scale 1 on both axes, alpha 255 (fully opaque), SRC_IN tint mode and
     * FILL_AND_STROKE painting. The no-argument constructor instead leaves every field at its Java
     * zero or null value.
     */
    public MaterialShapeState(GradientSource shapeModel) {
        this.fillTint = null;
        this.strokeTint = null;
        this.rippleTint = null;
        this.tintMode = PorterDuff.Mode.SRC_IN;
        this.padding = null;
        this.scaleX = 1.0f;
        this.scaleY = 1.0f;
        this.alpha = 255;
        this.translationX = 0.0f;
        this.translationY = 0.0f;
        this.shapeType = 0;
        this.strokeWidth = 0;
        this.paintStyle = Paint.Style.FILL_AND_STROKE;
        this.shapeModel = shapeModel;
        this.shapeBinding = null;
    }

    @Override
    public int getChangingConfigurations() {
        return 0;
    }

    @Override
    public Drawable newDrawable() {
        ShapeDrawable drawableCompat = new ShapeDrawable(this);
        // Both flags are set so the new drawable's fill and stroke paths are treated as needing
        // recomputation.
        drawableCompat.pathDirty = true;
        drawableCompat.strokePathDirty = true;
        return drawableCompat;
    }

    public MaterialShapeState() {}
}

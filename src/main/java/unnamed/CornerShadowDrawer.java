/*
 * Draws the shadow for an arc corner with a radial gradient that is scaled to the arc's oval. For
 * a non-negative sweep it builds a pie-shaped path for the arc, widens the oval outward by the
 * shadow size, then clips the pie out and clears it so the shadow shows only outside the corner.
 * For a negative sweep the colors run the other way and no path or clip is used. The color and
 * position arrays are shared statics that are rewritten on each call.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Shader;

public final class CornerShadowDrawer extends ShadowOperation {
    public final ArcOperation operation;

    public CornerShadowDrawer(ArcOperation arcOperation) {
        this.operation = arcOperation;
    }

    @Override
    public final void draw(Matrix matrix, ShadowPainter shadowPainter, int i, Canvas canvas) {
        RectF sharedRect = ArcOperation.sharedRect;
        boolean z;
        ArcOperation arcOperation = this.operation;
        float f = arcOperation.startAngle;
        float f2 = arcOperation.sweepAngle;
        RectF rectF = new RectF(arcOperation.left, arcOperation.top, arcOperation.right, arcOperation.bottom);
        Paint paint = shadowPainter.cornerPaint;
        if (f2 < 0.0f) {
            z = true;
        } else {
            z = false;
        }
        Path path = shadowPainter.scratchPath;
        int[] iArr = ShadowPainter.cornerColors;
        if (z) {
            // A negative sweep lists the colors from end to start and draws over the oval as it
            // is.
            iArr[0] = 0;
            iArr[1] = shadowPainter.endColor;
            iArr[2] = shadowPainter.middleColor;
            iArr[3] = shadowPainter.startColor;
        } else {
            path.rewind();
            path.moveTo(rectF.centerX(), rectF.centerY());
            path.arcTo(rectF, f, f2);
            path.close();
            float f3 = -i;
            // Insetting by the negative shadow size grows the oval by that amount on each side,
            // e.g. width 24 with size 8 becomes 40.
            rectF.inset(f3, f3);
            iArr[0] = 0;
            iArr[1] = shadowPainter.startColor;
            iArr[2] = shadowPainter.middleColor;
            iArr[3] = shadowPainter.endColor;
        }
        float width = rectF.width() / 2.0f;
        // An empty oval draws nothing, which also avoids dividing by a zero radius below.
        if (width <= 0.0f) {
            return;
        }
        // The gradient starts at the inner edge of the shadow band. With radius 20 and size 8, the
        // start is 1 - 8/20 = 0.6 and the middle color sits halfway to the edge at 0.8.
        float f4 = 1.0f - (i / width);
        float[] fArr = ShadowPainter.cornerPositions;
        fArr[1] = f4;
        fArr[2] = ((1.0f - f4) / 2.0f) + f4;
        paint.setShader(new RadialGradient(rectF.centerX(), rectF.centerY(), width, iArr, fArr, Shader.TileMode.CLAMP));
        canvas.save();
        canvas.concat(matrix);
        // The circular gradient is stretched vertically by height over width so that it follows an
        // oval that is not round.
        canvas.scale(1.0f, rectF.height() / rectF.width());
        if (!z) {
            // Clipping out the pie and clearing it keeps the shadow from painting over the corner
            // itself.
            canvas.clipPath(path, Region.Op.DIFFERENCE);
            canvas.drawPath(path, shadowPainter.clearPaint);
        }
        canvas.drawArc(rectF, f, f2, true, paint);
        canvas.restore();
    }
}

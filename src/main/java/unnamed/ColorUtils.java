/*
 * Converts CIE XYZ values to packed sRGB colors and composites ARGB colors. compositeOver works
 * out the source-over alpha once and passes it to blendChannel for each of red, green and blue, so
 * every channel is divided by the same composite alpha.
 */
package unnamed;

import android.graphics.Color;

public abstract class ColorUtils {
    public static final int TRANSPARENT = 0x00000000;

    public static int xyzToRgb(
            final double x,
            final double y,
            final double z) {
        // The matrix expects XYZ on a 0–100 scale, so dividing by 100 gives linear values near
        // 0–1.
        final double colorModifier = 100D;
        final double linearRed = (3.2406D * x - 1.5372D * y - 0.4986D * z) / colorModifier;
        final double linearGreen = ((-0.9689D) * x + 1.8758D * y + 0.0415D * z) / colorModifier;
        final double linearBlue = (0.0557D * x - 0.2040D * y + 1.0570D * z) / colorModifier;

        final double gammaScale = 1 / 2.4D;
        // The sRGB transfer curve is linear below 0.0031308 and a 1/2.4 power with offset above
        // it.
        final double red =
                (linearRed > 0.0031308D) ? (1.055D * Math.pow(linearRed, gammaScale) - 0.055D) : (12.92D * linearRed);
        final double green = (linearGreen > 0.0031308D) ? (1.055D * Math.pow(linearGreen, gammaScale) - 0.055D)
                : (12.92D * linearGreen);
        final double blue =
                (linearBlue > 0.0031308D) ? (1.055D * Math.pow(linearBlue, gammaScale) - 0.055D) : (12.92D * linearBlue);

        final int red255 = (int) Math.round(255 * red);
        // Out-of-gamut colors round outside 0–255 and are clamped, so -12 becomes 0 and 270
        // becomes 255.
        final int clampedRed = (red255 < 0) ? 0 : Math.min(red255, 255);

        final int green255 = (int) Math.round(255 * green);
        final int clampedGreen = (green255 < 0) ? 0 : Math.min(green255, 255);

        final int blue255 = (int) Math.round(255 * blue);
        final int clampedBlue = (blue255 < 0) ? 0 : Math.min(blue255, 255);

        return Color.rgb(clampedRed, clampedGreen, clampedBlue);
    }

    public static int compositeOver(final int bottomColor, final int topColor) {
        final int topAlpha = Color.alpha(topColor);
        final int bottomAlpha = Color.alpha(bottomColor);
        // For bottom alpha 128 and top alpha 128, this is 255 - 127*127/255 = 255 - 63 = 192,
        // using integer division.
        final int compositeAlpha = 255 - (255 - bottomAlpha) * (255 - topAlpha) / 255;

        final int red = blendChannel(
            Color.red(bottomColor), bottomAlpha,
            Color.red(topColor), topAlpha, compositeAlpha
        );
        final int green = blendChannel(
            Color.green(bottomColor), bottomAlpha,
            Color.green(topColor), topAlpha, compositeAlpha
        );
        final int blue = blendChannel(
            Color.blue(bottomColor), bottomAlpha,
            Color.blue(topColor), topAlpha, compositeAlpha
        );

        return Color.argb(compositeAlpha, red, green, blue);
    }

    public static int blendChannel(
        final int colorBottom,
        final int colorAlphaBottom,
        final int colorTop,
        final int colorAlphaTop,
        final int colorAlphaComposite
    ) {
        // Both layers fully transparent give a composite alpha of 0, and returning 0 avoids
        // dividing by zero.
        if (colorAlphaComposite == 0) {
            return 0;
        }

        // An opaque red 255 under a top with red 0 and alpha 128 gives (0 + 255*127*255) /
        // (255*255) = 127.
        return (255 * colorTop * colorAlphaTop + colorAlphaBottom * (255 - colorAlphaTop) * colorBottom)
            / (255 * colorAlphaComposite);
    }

    public static int withAlpha(final int color,
                                final int alpha) {
        if (alpha < 0 || alpha > 255) {
            throw new IllegalArgumentException("alpha must be between 0 and 255.");
        }

        // Only the top byte is replaced, so 0xFF112233 with alpha 0x80 becomes 0x80112233.
        return (alpha << 24) | (0x00FFFFFF & color);
    }
}

/*
 * Holds the precomputed constants of a color appearance model for one set of viewing conditions.
 * The static block builds the single DEFAULT from the shared white point, adaptation matrix and
 * background Y. It maps the white point through the matrix into three channel values and derives a
 * clamped adaptation degree and per-channel factors. It then computes a luminance adaptation value
 * and background-dependent factors, and finally the white's compressed responses, which give the
 * achromatic value.
 */
package unnamed;

public final class ViewingConditions {
    public static final ViewingConditions DEFAULT;
    /**
     * In DEFAULT, the background Y divided by the white point's Y.
     */
    public final float backgroundRatio;
    /**
     * In DEFAULT, the weighted, induction-scaled response of the white point.
     */
    public final float saturationFactor;
    /**
     * In DEFAULT, both this and chromaInduction hold the same value, 0.725 divided by the fifth
     * root of backgroundRatio.
     */
    public final float backgroundInduction;
    public final float chromaInduction;
    public final float chromaticInduction;
    public final float surroundFactor;
    public final float[] rgbFactors;
    public final float fl;
    /**
     * The fourth root of fl.
     */
    public final float flRoot;
    /**
     * In DEFAULT, the square root of backgroundRatio plus 1.48.
     */
    public final float backgroundFactor;

    public ViewingConditions(float backgroundRatio, float saturationFactor, float backgroundInduction, float chromaInduction,
            float chromaticInduction, float surroundFactor, float[] rgbFactors, float fl, float flRoot, float backgroundFactor) {
        this.backgroundRatio = backgroundRatio;
        this.saturationFactor = saturationFactor;
        this.backgroundInduction = backgroundInduction;
        this.chromaInduction = chromaInduction;
        this.chromaticInduction = chromaticInduction;
        this.surroundFactor = surroundFactor;
        this.rgbFactors = rgbFactors;
        this.fl = fl;
        this.flRoot = flRoot;
        this.backgroundFactor = backgroundFactor;
    }

    // Default conditions derived from the shared white point and background luminance.
    static {
        float[] whitePoint = SharedUtils.whitePoint;
        float adaptingLuminance = (float) (SharedUtils.getBackgroundY() * 63.66197723675813 / 100.0);
        float[][] matrix = SharedUtils.adaptationMatrix;
        float whiteX = whitePoint[0];
        float whiteY = whitePoint[1];
        float whiteZ = whitePoint[2];
        float[] row0 = matrix[0];
        float redWhite = row0[0] * whiteX + row0[1] * whiteY + row0[2] * whiteZ;
        float[] row1 = matrix[1];
        float greenWhite = row1[0] * whiteX + row1[1] * whiteY + row1[2] * whiteZ;
        float[] row2 = matrix[2];
        float blueWhite = whiteX * row2[0] + whiteY * row2[1] + whiteZ * row2[2];
        // For example, an adapting luminance of 42 gives exp(-84/92) ≈ 0.401, and 1 - 0.401 ×
        // 0.2778 ≈ 0.889. The result is then clamped to the range 0 to 1.
        float degree = (1.0F - (float) Math.exp((-adaptingLuminance - 42.0F) / 92.0F) * 0.2777778F) * 1.0F;
        double degreeValue = degree;
        if (degreeValue > 1.0) {
            degree = 1.0F;
        } else if (degreeValue < 0.0) {
            degree = 0.0F;
        }
        // Each factor is degree × 100 / white + (1 - degree). A degree of 1 scales each channel's
        // white to 100, and a degree of 0 leaves every factor at 1.
        float[] factors = {100.0F / redWhite * degree + 1.0F - degree, 100.0F / greenWhite * degree + 1.0F - degree,
                100.0F / blueWhite * degree + 1.0F - degree};
        // Zero luminance gives k = 1 and k4 = 1, so the complement is 0 and luminanceAdaptation
        // comes out as 0.
        float k = 1.0F / (5.0F * adaptingLuminance + 1.0F);
        float k4 = k * k * k * k;
        float k4Complement = 1.0F - k4;
        float luminanceAdaptation = 0.1F * k4Complement * k4Complement * (float) Math.cbrt(adaptingLuminance * 5.0)
                + k4 * adaptingLuminance;
        float ratio = SharedUtils.getBackgroundY() / whitePoint[1];
        double ratioValue = ratio;
        float zFactor = (float) Math.sqrt(ratioValue) + 1.48F;
        float induction = 0.725F / (float) Math.pow(ratioValue, 0.2);
        // Each adapted white channel is raised to the 0.42 power before the response step.
        float[] adapted = {(float) Math.pow(factors[0] * luminanceAdaptation * redWhite / 100.0, 0.42),
                (float) Math.pow(factors[1] * luminanceAdaptation * greenWhite / 100.0, 0.42),
                (float) Math.pow(factors[2] * luminanceAdaptation * blueWhite / 100.0, 0.42)};
        float redAdapted = adapted[0];
        float greenAdapted = adapted[1];
        float blueAdapted = adapted[2];
        // The response 400x / (x + 27.13) stays below 400 for any positive x.
        float[] responses = {redAdapted * 400.0F / (redAdapted + 27.13F), greenAdapted * 400.0F / (greenAdapted + 27.13F),
                400.0F * blueAdapted / (blueAdapted + 27.13F)};
        // The red, green and blue responses are weighted 2, 1 and 0.05, then scaled by induction.
        float weighted = responses[0] * 2.0F + responses[1];
        float achromatic = (responses[2] * 0.05F + weighted) * induction;
        // The constructor takes ratio, achromatic and the induction value twice, then 0.69 and
        // 1.0, then the factors, luminanceAdaptation, its fourth root and zFactor.
        DEFAULT = new ViewingConditions(ratio, achromatic, induction, induction, 0.69F, 1.0F, factors, luminanceAdaptation,
                (float) Math.pow(luminanceAdaptation, 0.25), zFactor);
    }
}

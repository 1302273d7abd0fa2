/*
 * Builds gradient specs, optionally rescaled or recolored, and reports opacity.
 */
package unnamed;

public interface GradientSource {
    GradientSpec build();

    GradientSpec withScale(float scale);

    GradientSpec withColors(int[] colorArray);

    boolean isOpaque();
}

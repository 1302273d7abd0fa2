/*
 * Immutable left, top, right and bottom insets that convert to and from android.graphics.Insets.
 * Instances come from of(), which returns the shared EMPTY for all-zero values, so fromInsets and
 * max reuse it too; comparison must go through equals, which checks all four sides.
 */
package unnamed;

import android.graphics.Insets;

public final class InsetsCompat {
    public static final InsetsCompat EMPTY = new InsetsCompat(0,
            0,
            0,
            0);
    public final int bottom;
    public final int left;
    public final int right;
    public final int top;

    public InsetsCompat(int left,
                        int top,
                        int right,
                        int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    /**
     * Takes the larger value on each side independently; for example (1, 0, 5, 2) and (3, 4, 0, 2)
     * give (3, 4, 5, 2). Both arguments must be non-null because their fields are read directly.
     */
    public static InsetsCompat max(InsetsCompat first,
                              InsetsCompat second) {
        return InsetsCompat.of(
                Math.max(
                        first.left,
                        second.left
                ),
                Math.max(
                        first.top,
                        second.top
                ),
                Math.max(
                        first.right,
                        second.right
                ),
                Math.max(
                        first.bottom,
                        second.bottom
                )
        );
    }

    public static InsetsCompat of(int left,
                             int top,
                             int right,
                             int bottom) {
        // All-zero input returns the EMPTY singleton rather than a new object, so callers cannot
        // rely on getting a fresh instance.
        if (left == 0 && top == 0 && right == 0 && bottom == 0) {
            return InsetsCompat.EMPTY;
        }
        return new InsetsCompat(
                left,
                top,
                right,
                bottom
        );
    }

    public static InsetsCompat fromInsets(Insets insets) {
        return InsetsCompat.of(
                insets.left,
                insets.top,
                insets.right,
                insets.bottom
        );
    }

    public final Insets toInsets() {
        return Insets.of(
                this.left,
                this.top,
                this.right,
                this.bottom
        );
    }

    @Override
    public final String toString() {
        return "Insets{left="
                + this.left
                + ", top="
                + this.top
                + ", right="
                + this.right
                + ", bottom="
                + this.bottom
                + "}";
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o != null) {
            Class type = o.getClass();
            // Exact class match instead of instanceof; because the class is final, the two checks
            // accept the same objects.
            if (InsetsCompat.class == type) {
                InsetsCompat other = (InsetsCompat) o;
                if (this.bottom != other.bottom) {
                    return false;
                }
                if (this.left != other.left) {
                    return false;
                }
                if (this.right != other.right) {
                    return false;
                }
                if (this.top != other.top) {
                    return false;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Folds the sides in the order left, top, right, bottom with multiplier 31; for (1, 2, 3,
        // 4): ((1*31+2)*31+3)*31+4 = 31810.
        return (((this.left * 31 + this.top) * 31 + this.right) * 31) + this.bottom;
    }
}

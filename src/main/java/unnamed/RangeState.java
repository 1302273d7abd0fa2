/*
 * Holds horizontal sides both as absolute left and right values and as direction-relative start
 * and end values, resolving start and end into left and right according to the rtl flag.
 */
package unnamed;

public final class RangeState {
    public int left;
    public int right;
    public boolean rtl;
    public boolean relative;
    public int start;
    public int end;
    public int extraLeft;
    public int extraRight;

    // Integer.MIN_VALUE marks a side that is not set
    public final void setRelative(int i, int i2) {
        this.start = i;
        this.end = i2;
        this.relative = true;
        // In RTL, start maps to right and end maps to left; e.g. start 10 and end 20 give left 20
        // and right 10, and an unset side keeps its earlier absolute value.
        if (this.rtl) {
            if (i2 != Integer.MIN_VALUE) {
                this.left = i2;
            }
            if (i != Integer.MIN_VALUE) {
                this.right = i;
                return;
            }
            return;
        }
        if (i != Integer.MIN_VALUE) {
            this.left = i;
        }
        if (i2 != Integer.MIN_VALUE) {
            this.right = i2;
        }
    }
}

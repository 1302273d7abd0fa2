/*
 * Shifts a RectMeasurer by the negated offset of the source drawable; an AbsoluteMeasurer is
 * returned unchanged.
 */
package unnamed;

public final class SignedOffsetFilter {
    public final ShapeDrawable source;

    public SignedOffsetFilter(ShapeDrawable source) {
        super();

        this.source = source;
    }

    public RectMeasurer negatedOffset(RectMeasurer measurer) {
        if (measurer instanceof AbsoluteMeasurer) {
            return measurer;
        }

        return new OffsetMeasurer(-this.source.getOffset(), measurer);
    }
}

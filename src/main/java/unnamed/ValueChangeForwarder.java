/*
 * Forwards each value change, with its count and total percentage, to the owner through
 * ProgressHandler's static notifyValueChanged.
 */
package unnamed;

public final class ValueChangeForwarder
	extends ValueChangeBase
{
	public final ProgressHandler mOwner;

	public ValueChangeForwarder(ProgressHandler owner) {
		super(owner);
		mOwner = owner;
	}

	@Override
	public final void onValueChanged(int count, float totalPercentage) {
    ProgressHandler.notifyValueChanged(
      mOwner, count, totalPercentage);
	}
}

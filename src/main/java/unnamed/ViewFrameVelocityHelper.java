package unnamed;

import android.view.View;

public abstract class ViewFrameVelocityHelper
{
	/**
	 * The call is linked at run time, so a LinkageError such as NoSuchMethodError on older
	 * platforms is swallowed.
	 */
	public static void setContentVelocity(View view,
		float pixelsPerSecond)
	{
		// Platforms without this method are ignored.
		try { view.setFrameContentVelocity(pixelsPerSecond); }
		catch (LinkageError swallowed) {}
	}
}

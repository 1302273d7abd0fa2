package unnamed;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Html;

import kpw.ebook.lookup.R;
import kpw.ebook.lookup.activity.BookInfoLookupFragment;
import kpw.eula.activity.AcceptEula;

/**
 * One class with two roles chosen by mType: 0 is the EULA check, any other value is a cover load.
 */
public final class BookInfoCallback
	extends ProgressListener
{
	/**
	 * @param type
	 *   0 handles the EULA status, anything else a loaded cover.
	 */
	public BookInfoCallback(
		BookInfoLookupFragment owner,
		byte type
	) {
		// The request id of the registry's binding under key 2, on the registry's handler.
		super(
			owner.getServiceRegistry().requestId(2),
			owner.getServiceRegistry().handler
		);
		mType = type;
		mOwner = owner;
	}

	public final byte mType;
	public final BookInfoLookupFragment mOwner;

	private void ignoreError(Throwable error) {}

	/**
	 * Reports a load error unless the session is already finished.
	 */
	@Override
	public final void onError(Throwable error)
	{
		// Only the EULA check reports errors; cover-load errors are ignored.
		switch (mType) {
			case 0:
				// Nothing is reported once the session has finished.
				if (mOwner.getServiceRegistry().destroyed) return;
				BookInfoLookupFragment.showMessageRes(
					mOwner, true, R.string.kpw_util_activity_message_loadError,
					true, error, 16);
				return;
			default:
				return;
		}
	}

	/**
	 * Handles the EULA status or the loaded cover, depending on the type.
	 */
	@Override
	public final void onReceiveResult(Bundle progress)
	{
		switch (mType) {
			case 0:
				if (mOwner.getServiceRegistry().destroyed) return;
				if (progress != null) {
					mOwner.mEulaAccepted = progress.getBoolean("eulaAccepted");
					// Not accepted yet: the EULA screen is launched with forceAgreement, showing
					// the template filled with the three company strings.
					if (!mOwner.mEulaAccepted) {
						// The EULA hasn't been accepted yet, so ask for it.
						final Bundle eulaParams = new Bundle();
						eulaParams.putString("companyName",
							mOwner.getString(R.string.kpw_ebook_about_companyName));
						eulaParams.putString("companyEmail",
							mOwner.getString(R.string.kpw_ebook_about_companyEmail));
						eulaParams.putString("companyWebsite",
							mOwner.getString(R.string.kpw_ebook_about_companyWebsite));
						final Intent eulaIntent = new Intent(
							mOwner.getActivity(), AcceptEula.class);
						eulaIntent.putExtra("forceAgreement", true);
						eulaIntent.putExtra("eulaContent", Html.fromHtml(
							EmbeddedText.fill(
								EmbeddedText.INSTANCE.get("EULA_CONTENT"),
							eulaParams), Html.FROM_HTML_MODE_LEGACY));
						mOwner.mLauncher.launch(eulaIntent);
					} else {
						// Content loads only after the EULA is confirmed.
						mOwner.mEulaShowing = true;
						mOwner.updateView();
					}
				} else {
					// A missing bundle is treated as a load error.
					BookInfoLookupFragment.showMessageRes(
						mOwner, true,
						R.string.kpw_util_activity_message_loadError,
						true, null, 24);
				}
				return;
			default:
				if (mOwner.getServiceRegistry().destroyed) return;
				// API 33 and later go through ParcelCompat, while older versions read "cover"
				// directly. A null bundle gives a null cover (the placeholder).
				final Bitmap cover = (progress != null)
					? (Bitmap) ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
						? (Parcelable) ParcelCompat.getCover(progress)
						: progress.getParcelable("cover"))
					: null;
				mOwner.setCoverImage(cover);
				return;
		}
	}
}

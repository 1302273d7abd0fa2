package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;

import java.util.ArrayList;

import androidx.fragment.app.DialogFragment;

import kpw.ebook.lookup.R;

/**
 * This is a generic foundation class for setting up a kind of full-screen
 * modal-like dialog.
 */
public abstract class BaseThemedDialogFragment
	extends DialogFragment
{
	public abstract String getDialogTag();

	/** The hosting activity (every activity of the app is a HostActivity), or null. */
	public final HostActivity getHostActivity() { return (HostActivity) getActivity(); }

	public final HostActivity requireHostActivity() { return (HostActivity) requireActivity(); }

	/**
	 * Provides the base resource ID for themeing this fragment. By
	 * default, this is the
	 * <tt>R.style.kpw_util_baseThemeDialog</tt> resource.
	 * 
	 * @return The resource ID for this fragment.
	 */
	public int getBaseThemeResId() { return baseThemeResId; }
	public final int baseThemeResId =
		R.style.kpw_util_baseThemeDialog;

	/**
	 * Provides the overlay resource ID for themeing this fragment. By
	 * default, this is the
	 * <tt>R.style.kpw_util_baseThemeDialog_overlay</tt> resource.
	 * 
	 * @return The resource ID for this fragment.
	 */
	public int getOverlayThemeResId() { return overlayThemeResId; }
	public final int overlayThemeResId =
		R.style.kpw_util_baseThemeDialog_overlay;

	/**
	 * Picks the overlay theme when dynamic colour is enabled for the
	 * activity, otherwise the base theme.
	 * 
	 * @param themedActivity
	 *   The activity hosting this fragment.
	 * @return The given theme.
	 */
	public final int getThemeResId(HostActivity themedActivity)
	{
		if (UiUtils.isDynamicColourEnabled(themedActivity)) {
			return getOverlayThemeResId();
		} else return getBaseThemeResId();
	}

	/**
	 * All three are written to and read back from the saved state.
	 */
	public boolean closeOnPause; public boolean nested; public String instanceId;

	/**
	 * Restores any previous state of this dialog, where applicable.
	 * 
	 * @param instanceState
	 *   Will hopefully hold any previous dialog status.
	 */
	@Override
	public void onCreate(Bundle instanceState)
	{
		super.onCreate(instanceState);
		if (instanceState != null) {
			instanceId = instanceState.getString("instanceId");
			closeOnPause = instanceState.getBoolean("closeOnPause");
			nested = instanceState.getBoolean("isNested");
			// A dialog marked closeOnPause is dismissed on recreation instead of reappearing,
			// matching onPause, which cancels it.
			if (closeOnPause)
				dismiss();
		}
	}

	// Whenever we're paused, hide the keyboard and either cancel the
	// dialog or let it know the host was paused.
	@Override
	public final void onPause()
	{
		super.onPause();
		final Dialog aDialog = getDialog();
		if (aDialog != null) {
			// The keyboard is hidden before the dialog is cancelled or told the host paused.
			hideIme(aDialog);
			if (closeOnPause) {
				aDialog.cancel();
			} else {
				if (aDialog instanceof BaseDialog)
					((BaseDialog)aDialog).onHostPaused(false, false);
			}
		}
	}

	private void hideIme(Dialog aDialog)
	{
		final Context dialogCtx = getContext();
		final Window dialogWindow = aDialog.getWindow();
		// Skipped when there is no host context or no dialog window.
		if ((dialogCtx != null) && (dialogWindow != null)) {
			((InputMethodManager)dialogCtx.getSystemService(
				Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
					dialogWindow.getDecorView().getApplicationWindowToken(),
					0);
		}
	}

	@Override
	public final void onResume()
	{
		final Dialog aDialog = getDialog();
		if (aDialog instanceof BaseDialog) {
			final BaseDialog baseDialog =
				(BaseDialog)aDialog;
			baseDialog.restoreState(
				baseDialog.savedState);
		}
		super.onResume();
		// Allows 10 retries while the activity or dialog window is not yet available.
		postWhenWindowReady(10);
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		outState.putString("instanceId", instanceId);
		outState.putBoolean("closeOnPause", closeOnPause);
		outState.putBoolean("isNested", nested);
	}

	@Override
	public final void onDismiss(DialogInterface dialogInterface)
	{
		final Dialog dialog = getDialog();
		final HostActivity activity = getHostActivity();
		// A pending handler means the listeners were installed, so they are removed and its
		// messages cleared before the reference is dropped.
		if (pendingHandler != null) {
			setImmersiveMode(dialog, true);
			pendingHandler = null;
		}
		if ((dialog instanceof BaseDialog) && (activity instanceof BaseActivity))
		{
			final BaseActivity baseActivity = (BaseActivity)activity;
			final BaseDialog baseDialog = (BaseDialog)dialog;
			final ArrayList activityDialogs = baseActivity.dialogs;
			activityDialogs.remove(baseDialog);
		}
		// Only top-level dialogs reset the system UI mode, and only on a fullscreen activity;
		// nested dialogs leave it to their parent.
		if (!nested && ViewUtils.hasWindow(activity)) {
			if (ViewUtils.isFullscreen(activity)) {
				ViewUtils.setSystemUiMode(
					activity, View.SYSTEM_UI_FLAG_FULLSCREEN);
			}
		}
		// Clear out the key, it is now dead to the world...
		final String deathKey = (getDialogTag() + "::" + instanceId);
		// Cleared only when the key is this dialog's, so another dialog's registration is kept.
		if (deathKey.equals(activeDialogKey))
			activeDialogKey = null;
		super.onDismiss(dialogInterface);
		if (activity instanceof BaseActivity)
		{
			final BaseActivity baseActivity = (BaseActivity)activity;
			// Posted 100 ms after dismissal.
			ThreadUtils.mainHandler.postDelayed(new TaskRunnable(
				baseActivity, (byte) 2),
				100L);
		}
	}

	public final void showDialog(HostActivity themedActivity)
	{
		// Use the tag and instanceId to build a signature for this
		// dialog, and only show it if that signature isn't already
		// registered.
		final String thisKey =
			getDialogTag() + "::" + instanceId;
		// The key is tag + "::" + instanceId, so a repeated show with the same pair does nothing
		// while the key is set, for example on a double tap.
		if (!thisKey.equals(activeDialogKey)) {
			activeDialogKey = thisKey;
			show(themedActivity.getSupportFragmentManager(), getDialogTag());
			ThreadUtils.mainHandler.postDelayed(new ClearKeyRunnable(),
				2000L);
		}
	}

	/**
	 * Static, so one key is shared by every instance in the process.
	 */
	public static String activeDialogKey;

	/**
	 * Installs or removes the system UI listeners on the dialog window.
	 * 
	 * @param show
	 *   True once a dismissal has occurred.
	 */
	public final void setImmersiveMode(Dialog dialog, boolean show)
	{
		// A null dialog is ignored; its window is then assumed non-null.
		if (dialog == null) return;
		final Window aWindow = dialog.getWindow();
		final View decorView = aWindow.getDecorView();
		if (ViewUtils.isLegacyInsetsApi()) {
			decorView.setOnSystemUiVisibilityChangeListener((
				show) ? null : new VisibilityListener(this, (byte) 1));
		} else {
			decorView.setOnApplyWindowInsetsListener((
				show) ? null : new InsetsListener(this, (byte) 1));
		}
		if (show) {
			// Requires pendingHandler to be non-null when show is true; onDismiss only calls this
			// with it set.
			pendingHandler.removeMessages(0);
		}
	}
	public DialogHandler pendingHandler;

	/**
	 * Sets up the window once both the activity and dialog windows
	 * exist, otherwise retries up to the given count.
	 */
	public final void postWhenWindowReady(int retryCount)
	{
		final Activity activity = getActivity();
		final Dialog dialog = getDialog();
		Window activityWindow = null;
		if (activity != null) {
			activityWindow = activity.getWindow();
		}
		Window dialogWindow = null;
		if (dialog != null) {
			dialogWindow = dialog.getWindow();
		}
		// Both windows are needed. Otherwise a retry is posted, and nothing happens once
		// retryCount reaches 0.
		if ((activityWindow != null) && (dialogWindow != null)) {
			ThreadUtils.mainHandler.post(new WindowReadyRunnable(
				this, activity, dialog, (byte) 0));
		} else if (retryCount > 0) {
			ThreadUtils.mainHandler.post(new RetryRunnable(
				this, retryCount, (byte) 0));
		}
	}
}

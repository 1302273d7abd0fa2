/*
 * Shows a dialog for moving items between a list of choices and a chosen list, and keeps both
 * lists across recreation. onCreateDialog fills them from saved state or, when there is none, by
 * querying the host activity. onSaveInstanceState writes them back under "choices" and "chosen",
 * with the add-item text under "addEntry".
 */
package unnamed;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import java.util.ArrayList;

import kpw.ebook.lookup.R;
import kpw.util.view.SlushBucket;

public final class MultiChoiceDialogFragment extends ChoiceDialogBase {
	public MultiChoiceDialogFragment() {
		// This string doubles as the dialog tag. The base class joins it with instanceId so that
		// the same dialog is not shown twice at once.
		mDialogClass = "kpw.ebook.lookup.view.MultiChoiceDialog";
	}

	@Override
	public final String getDialogTag() {
		return mDialogClass;
	}

	public final String mDialogClass;

	/**
	 * Choices restored from the saved instance state, if any.
	 */
	public ArrayList mSavedChoices;
	public ArrayList mSavedChosen;

	@Override
	public final void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		final SlushBucketDialog aDialog =
			(SlushBucketDialog)getDialog();
		if (aDialog != null) {
			final ArrayList allChoices =
				aDialog.getSlushBucket().getChoices();
			// A null list from the bucket is saved as an empty list. After a restore,
			// onCreateDialog therefore takes the saved-state path and does not query the source
			// again.
			savedInstanceState.putParcelableArrayList("choices",
				(allChoices != null) ? new ArrayList<Bundle>(allChoices)
					: new ArrayList<Bundle>(0));
			final ArrayList allChosen =
				aDialog.getSlushBucket().getChosen();
			savedInstanceState.putParcelableArrayList("chosen",
				(allChosen != null) ? new ArrayList<Bundle>(allChosen)
					: new ArrayList<Bundle>(0));
			final EditText addItemEntry =
				aDialog.getSlushBucket().mAddItemEntry;
			savedInstanceState.putString("addEntry",
				addItemEntry.getText().toString());
			return;
		}
		// No dialog was created, so keep whatever state was restored before.
		savedInstanceState.putParcelableArrayList(
			"choices", mSavedChoices);
		savedInstanceState.putParcelableArrayList(
			"chosen", mSavedChosen);
	}

	@Override
	public final Dialog onCreateDialog(Bundle savedInstanceState) {
		final HostActivity hostActivity = getHostActivity();
		// Any restored state should be merged into the flow at this point.
		if (savedInstanceState != null) {
			mSavedChoices = Assertions.getParcelableArrayList(
				"choices", savedInstanceState);
			mSavedChosen = Assertions.getParcelableArrayList(
				"chosen", savedInstanceState);
		}
		// Setup the dialog...
		final SlushBucketDialog aDialog = new SlushBucketDialog(
			hostActivity, getThemeResId(hostActivity),
			R.layout.kpw_ebook_lookup_internal_multichoice_dialog,
			500, true, dialogArgs, instanceId);
		final View bucketView = aDialog.findViewById(R.id.slushBucket);
		aDialog.slushBucket = (SlushBucket)bucketView;
		// Only a host that implements RemoteServiceApi becomes the result receiver and data
		// source. With any other host the source stays null, and both queried lists below are
		// null.
		if (hostActivity instanceof RemoteServiceApi) {
			final RemoteServiceApi serviceHost =
				(RemoteServiceApi)hostActivity;
			aDialog.mResultReceiver = serviceHost;
			aDialog.source = serviceHost;
		}
		// Querying is skipped if either saved list exists. A state that holds only one list
		// therefore populates the buckets with the other list as null.
		if ((mSavedChoices == null) && (mSavedChosen == null)) {
			// Nothing was saved, so ask the data source for the lists.
			final RemoteServiceApi choicesSource = aDialog.source;
			final String dialogKey = aDialog.fieldKey;
			final Bundle requestParams = aDialog.args;
			final ArrayList allChoices =
				(choicesSource != null)
				? SlushBucketDialog.toBundleList(choicesSource.queryList(
					requestParams,
					dialogKey,
					false
				)) : null;
			final RemoteServiceApi chosenSource = aDialog.source;
			final ArrayList allChosen =
				(chosenSource != null)
				? SlushBucketDialog.toBundleList(
					chosenSource.queryByArgs(
						dialogKey,
						requestParams
					)
				) : null;
			aDialog.populateBuckets(allChoices, allChosen);
		} else {
			aDialog.populateBuckets(mSavedChoices, mSavedChosen);
		}
		// The add-item text is restored from a copy of the saved bundle, and only on recreation.
		if (savedInstanceState != null) {
			aDialog.getSlushBucket().restoreAddEntry(
				3, new Bundle(savedInstanceState));
		}
		return aDialog;
	}
}

package unnamed;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import kpw.util.view.SlushBucket;

/*
 * A {@link BaseDialog2} with a {@link SlushBucket} that chooses several values.
 */
public final class SlushBucketDialog extends BaseDialog2
{
	/**
	 * Stays null until assigned, and getSlushBucket() then throws, so the dialog must not be shown
	 * or enabled before this is set.
	 */
	public SlushBucket slushBucket;
	public RemoteServiceApi source;
	
	
	/*
	 * The input list is not modified.
	 * An empty result is returned as null.
	 */
	public static ArrayList toBundleList(List strings)
	{
		ArrayList out = null;
		
		if(strings != null)
		{
			out = new ArrayList(strings.size());
			// Every element must be a String, or the loop throws ClassCastException.
			for(String s : (List<String>)strings)
			{
				Bundle b = new Bundle();
				b.putString("name", s);
				out.add(b);
			}
		}
		// An empty input list also gives null, so callers never see an empty list.
		if(out == null || out.isEmpty()) out = null;
		
		return out;
	}
	
	public SlushBucketDialog(HostActivity owner, int themeResId, int layoutResId, int delay, boolean cancelable, Bundle args, String fieldKey)
	{
		super(owner, themeResId, layoutResId, delay, cancelable, args, fieldKey);
	}
	
	// Before the dialog closes, the list is disabled and its items cleared.
	@Override
	public void dismiss()
	{
		if(isShowing())
		{
			getSlushBucket().setEnabled(false);
			getSlushBucket().clearItemsWhenReady(3);
		}
		super.dismiss();
	}
	
	// The list is enabled and disabled together with the dialog.
    @Override
	public void setEnabledState(boolean enabled, boolean focused)
    {
    	super.setEnabledState(enabled, focused);
    	getSlushBucket().setEnabled(enabled && focused);
    }
	
	/*
	 * Returns null when the chosen values are the same as the saved ones.
	 */
	@Override
	public Bundle buildResult()
	{
		String name = fieldKey;
		// Throws NullPointerException at once when fieldKey is null, and the next check does the
		// same for a missing descriptor.
		name.getClass();
		Bundle out = BookMetadata.getFieldDescriptor(name);
		out.getClass();
		ArrayList chosen = getSlushBucket().getChosen();
		if(chosen != null)
		{
			Bundle[] values = new Bundle[chosen.size()];
			out.putParcelableArray("values", values);
			for(int i = 0, size = chosen.size(); i < size; i++)
			{
				Bundle bValue = new Bundle();
				bValue.putString("value", ((Bundle)chosen.get(i)).getString("name"));
				values[i] = bValue;
			}
		}
		// A null result means nothing changed compared with what the source already holds.
		if(source != null && BookMetadata.valuesEqual(out, source.queryBundle(name))) out = null;
		return out;
	}
	
	@Override
	public void loadValues()
	{
		RemoteServiceApi api = source;
		String sName = fieldKey;
		ArrayList choices;
		ArrayList chosen;
		// Without a source, both buckets are filled with null.
		choices = api != null? toBundleList(api.queryList(null, sName, false)): null;
		chosen = (api = source) != null? toBundleList(api.queryByArgs(sName, null)): null;
		populateBuckets(choices, chosen);
	}
    
	public SlushBucket getSlushBucket()
	{
		SlushBucket out = slushBucket;
		if(out == null)
		{
			Assertions.throwUninitialized("mSlushBucket");
			throw null;
		}
		return out;
	}

	public void populateBuckets(ArrayList choices, ArrayList chosen)
	{
		getSlushBucket().setItemsWhenReady(
			choices != null? SlushBucket.copyBundles(choices): null,
			chosen != null? SlushBucket.copyBundles(chosen): null,
			3
		);
		// Marked loaded as soon as the items are handed to the bucket, not when they appear.
		setReady(true);
	}
}

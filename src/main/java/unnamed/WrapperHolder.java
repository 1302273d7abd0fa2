package unnamed;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.LinkedHashSet;

import kpw.ebook.lookup.service.OpenLibraryLookupService;

/*
 * Holds a single target object and serves several callbacks on it;
 * which of them is meaningful depends on the constructor used.
 */
public final class WrapperHolder implements StringFilter
{
	public Object target;
	
	@Override
	public boolean accept(String name)
	{
		return OpenLibraryLookupService.isPositiveLong(name);
	}
	
	/*
	 * Looks up the record with the given id in the container's list, if any.
	 */
	public Bundle getExtra(int container, String extraId)
	{
		// A null extraId throws even when there is no bundle.
		extraId.getClass();
		ArrayList extras = null;
		if(target != null) extras = Assertions.getParcelableArrayList(String.valueOf(container), (Bundle)target);
		return extras == null? null: findExtra(extras, extraId);
	}
	
	/*
	 * Adds a record to the container's list, replacing one with the same id.
	 */
	public Bundle putExtra(int container, String extraId, int labelId, Integer hintId, boolean persist)
	{
		ArrayList records = null;
		if(target != null) records = Assertions.getParcelableArrayList(String.valueOf(container), (Bundle)target);
		if(records == null)
		{
			// The bundle and the list are created on first use.
			if(target == null) target = new Bundle();
			records = new ArrayList();
			((Bundle)target).putParcelableArrayList(String.valueOf(container), records);
		}
		Bundle oldInfo = findExtra(records, extraId);
		// Keeps at most one record per id; the replacement goes to the end of the list.
		if(oldInfo != null) records.remove(oldInfo);
		Bundle newInfo = new Bundle();
		newInfo.putString("extraId", extraId);
		newInfo.putInt("extraLabelId", labelId);
		if(persist)
		{
			newInfo.putBoolean("extraDynamic", true);
			// A hint is stored only for persisted records and only when it is positive.
			if(hintId != null && hintId.intValue() > 0) newInfo.putInt("extraHintId", hintId.intValue());
		}
		newInfo.putBoolean("extraPersist", persist);
		records.add(newInfo);
		return newInfo;
	}
	
	/*
	 * The record in the list whose "extraId" is extraId, or null.
	 */
	public static Bundle findExtra(ArrayList records, String extraId)
	{
		for(Object record : records)
		{
			if(extraId.equals(((Bundle)record).getString("extraId"))) return (Bundle)record;
		}
		return null;
	}
	
	public WrapperHolder(byte kind)
	{
		switch(kind)
		{
			// Only kind 7 gets a target; every other kind leaves it null.
			case 7:
				target = new LinkedHashSet();
				return;
			default:
				target = null;
		}
	}
	
	public WrapperHolder(Object target, boolean unused)
	{
		this.target = target;
	}
} // WrapperHolder

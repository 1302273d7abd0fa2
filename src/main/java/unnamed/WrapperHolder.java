package unnamed;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.profileinstaller.ProfileInstallReceiver;

import com.google.android.material.behavior.SwipeDismissBehavior;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.WeakHashMap;

import kpw.ebook.lookup.service.OpenLibraryLookupService;

/*
 * Holds a single target object and serves several callbacks on it;
 * which of them is meaningful depends on the constructor used.
 */
public final class WrapperHolder implements StringFilter, InstallResultListener, ConnectionFinder, ViewCommand
{
	public Object target;
	
	// Shifts the view out of sight and notifies the listener, as a swipe dismissal would.
	@Override
	public boolean perform(View view)
	{
		SwipeDismissBehavior behavior = (SwipeDismissBehavior)target;
		if(behavior.s(view))
		{
			boolean rtl = view.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
			int direction = behavior.e;
			// Direction 0 on RTL or 1 on LTR moves the view left, and any other case moves it
			// right; for example, width 300 with direction 0 on LTR gives +300.
			int offset = direction == 0 && rtl || direction == 1 && !rtl? -view.getWidth(): view.getWidth();
			WeakHashMap viewMap = ViewSupport.viewMap;
			view.offsetLeftAndRight(offset);
			view.setAlpha(0.0F);
			SwipeDismissListener listener = behavior.b;
			if(listener != null) listener.onDismissed(view);
			return true;
		}
		return false;
	}
    
	@Override
	public PooledConnection find()
	{
		try
		{
			ConnectionPlanner chain = (ConnectionPlanner)target;
			IOException recordedFailure = null;
			// Keeps trying attempts until the call is canceled; a successful attempt returns from
			// inside the loop.
			while(!chain.call.canceled)
			{
				try
				{
					ConnectionAttempt inChain = chain.nextAttempt();
					
					if(!inChain.isReady())
					{
						AttemptResult next = inChain.connectSocket();
						// With neither a follow-up attempt nor a failure, the socket step is done
						// and the connection is completed.
						if(next.nextAttempt == null && next.failure == null) next = inChain.completeConnect();
						ConnectionAttempt anotherChain = next.nextAttempt;
						Throwable failure = next.failure;
						
						// An IOException goes to the catch below and may be retried; any other
						// throwable leaves the loop and is rethrown unchanged.
						if(failure != null) throw failure;
						
						// Try the follow-up attempt before anything else.
						if(anotherChain != null)
						{
							chain.deferredAttempts.addFirst(anotherChain);
							continue;
						}
					}
					return inChain.finish();
				}
				catch(IOException e)
				{
					// The first failure is the one that is thrown, and later ones are attached to
					// it as suppressed, so it carries every attempt.
					if(recordedFailure == null) recordedFailure = e; else ThrowableUtils.addSuppressed(recordedFailure, e);
					// A non-retryable failure, or a planner that cannot retry, ends the search
					// with the recorded failure.
					if(e instanceof NonRetryableException) throw recordedFailure;
					if(!chain.canRetry(null)) throw recordedFailure;
				}
			}
			// Reached only when the call was canceled.
			ExceptionHelper.throwIo("Canceled");
			return null;
		}
		catch(Throwable t)
		{
			// Checked exceptions pass through unwrapped.
			throw sneakyThrow(t);
		}
	}
	
	@Override
	public ConnectionPlanner getPlanner()
	{
		return (ConnectionPlanner)target;
	}
	
	@Override
	public boolean accept(String name)
	{
		return OpenLibraryLookupService.isPositiveLong(name);
	}
	
	@Override
	public void onDiagnostic()
	{
		Log.d("ProfileInstaller", "DIAGNOSTIC_PROFILE_IS_COMPRESSED");
	}
	
	@Override
	public void onResult(int resultCode, Object exception)
	{
		String msg;
		switch(resultCode)
		{
			case 1:
				msg = "RESULT_INSTALL_SUCCESS";
				break;
			case 2:
				msg = "RESULT_ALREADY_INSTALLED";
				break;
			case 3:
				msg = "RESULT_UNSUPPORTED_ART_VERSION";
				break;
		    case 4:
				msg = "RESULT_NOT_WRITABLE";
				break;
		    case 5:
				msg = "RESULT_DESIRED_FORMAT_UNSUPPORTED";
				break;
		    case 6:
				msg = "RESULT_BASELINE_PROFILE_NOT_FOUND";
				break;
		    case 7:
				msg = "RESULT_IO_EXCEPTION";
				break;
			case 8:
				msg = "RESULT_PARSE_EXCEPTION";
				break;
			case 10:
				msg = "RESULT_INSTALL_SKIP_FILE_SUCCESS";
				break;
			case 11:
				msg = "RESULT_DELETE_SKIP_FILE_SUCCESS";
				break;
			default:
				msg = "";
		}
		// Only codes 6, 7 and 8 are logged as errors with the exception; an unknown code logs an
		// empty message.
		if(resultCode == 6 ||
			resultCode == 7 ||
			resultCode == 8)
		{
			Log.e("ProfileInstaller", msg, (Throwable)exception);
		}
		else
		{
			Log.d("ProfileInstaller", msg);
		}
		((ProfileInstallReceiver)target).setResultCode(resultCode);
	}
	
	/*
	 * Looks up the record with the given id in the container's list, if any.
	 */
	public Bundle getExtra(int container, String extraId)
	{
		// A null extraId throws even when there is no bundle.
		extraId.getClass();
		ArrayList extras = null;
		if(target != null) extras = Checks.getBundleList(String.valueOf(container), (Bundle)target);
		return extras == null? null: ToastUtil.findExtra(extras, extraId);
	}
	
	/*
	 * Adds a record to the container's list, replacing one with the same id.
	 */
	public Bundle putExtra(int container, String extraId, int tmpFileOrWlc, Integer hintId, boolean persist)
	{
		ArrayList records = null;
		if(target != null) records = Checks.getBundleList(String.valueOf(container), (Bundle)target);
		if(records == null)
		{
			// The bundle and the list are created on first use.
			if(target == null) target = new Bundle();
			records = new ArrayList();
			((Bundle)target).putParcelableArrayList(String.valueOf(container), records);
		}
		Bundle oldInfo = ToastUtil.findExtra(records, extraId);
		// Keeps at most one record per id; the replacement goes to the end of the list.
		if(oldInfo != null) records.remove(oldInfo);
		Bundle newInfo = new Bundle();
		newInfo.putString("extraId", extraId);
		newInfo.putInt("extraLabelId", tmpFileOrWlc);
		if(persist)
		{
			newInfo.putBoolean("extraDynamic", true);
			// A hint is stored only for persisted records and only when it is positive.
			if(hintId != null && hintId.intValue() > 0) newInfo.putInt("extraHintId", hintId.intValue());
		}
		newInfo.putBoolean("extraPersist", true);
		records.add(newInfo);
		return newInfo;
	}
	
	/*
	 * Takes a free object from the pool or creates a new one.
	 */
	public PooledObject nextItem()
	{
		ObjectPool cache = (ObjectPool)target;
		// Reuses the oldest free object before creating a new one.
		PooledObject pooled = (PooledObject)(cache.free.isEmpty()? null: cache.free.removeFirst());
		if(pooled == null) pooled = (PooledObject)cache.factory.create(cache);
		// Counted only when counting is enabled and a counter exists.
		if(cache.countEnabled && cache.acquireCount != null) cache.acquireCount.incrementAndGet();
		return pooled;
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
	
	public WrapperHolder(Object sharedDateFmt, boolean isMalformed)
	{
		target = sharedDateFmt;
	}
    
	public WrapperHolder(boolean useAging)
	{
		target = new ObjectPool(useAging, new PoolFactory((byte)2));
	}
	
	public WrapperHolder()
	{
		this(null, false);
	}
	
	// Rethrows a checked throwable without declaring it.
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
	{
		throw (T)thrown;
	}
} // WrapperHolder

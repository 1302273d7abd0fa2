/*
 * One class implements three library callback interfaces, plus a pool accessor, all working
 * through the single target field. The type of target depends on the role: a SwipeDismissBehavior
 * for perform, a ConnectionPlanner for find and getPlanner, a ProfileInstallReceiver for onResult,
 * and an ObjectPool for nextItem. Each method casts target on entry, so calling a method that does
 * not match the stored type throws ClassCastException. The boolean constructor sets target to a
 * new ObjectPool.
 */
package unnamed;

import android.util.Log;
import android.view.View;

import androidx.profileinstaller.ProfileInstallReceiver;

import com.google.android.material.behavior.SwipeDismissBehavior;

import java.io.IOException;
import java.util.WeakHashMap;

/*
 * The library members kept apart from WrapperHolder, whose members the app uses
 * (Material's swipe-dismiss command, OkHttp's connection finder, profileinstaller's result
 * listener, an object pool). Nothing in the app calls them; this file stays out of the build.
 */
public final class WrapperHolderInternals implements InstallResultListener, ConnectionFinder, ViewCommand
{
	/**
	 * Holds the object for the current role; no method checks its type before casting.
	 */
	public Object target;

	// Shifts the view out of sight and notifies the listener, as a swipe dismissal would.
	@Override
	public boolean perform(View view)
	{
		SwipeDismissBehavior behavior = (SwipeDismissBehavior)target;
		// When this check fails, the view is left untouched and false is returned.
		if(behavior.s(view))
		{
			boolean rtl = view.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
			int direction = behavior.e;
			// Direction 0 on RTL or 1 on LTR moves the view left, and any other case moves it
			// right; for example, width 300 with direction 0 on LTR gives +300.
			int offset = direction == 0 && rtl || direction == 1 && !rtl? -view.getWidth(): view.getWidth();
			WeakHashMap viewMap = ViewSupport.viewMap;
			// The view is moved by its full width and made fully transparent at once, with no
			// animation.
			view.offsetLeftAndRight(offset);
			view.setAlpha(0.0F);
			SwipeDismissListener listener = behavior.b;
			// The listener is optional; without one the view is still moved and hidden.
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
					
					// An attempt that is already ready skips the connect steps and goes straight
					// to finish.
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
							// The follow-up goes to the front of the deferred queue, and the loop
							// goes round again without asking the planner whether to retry.
							chain.deferredAttempts.addFirst(anotherChain);
							continue;
						}
					}
					// finish turns the attempt into the PooledConnection that find returns.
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
					// canRetry is called with null; when it returns true, the loop goes on to the
					// next attempt.
					if(!chain.canRetry(null)) throw recordedFailure;
				}
			}
			// Reached only when the call was canceled.
			ExceptionHelper.throwIo("Canceled");
			// Only if throwIo returns does find yield null.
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
		// Returns target unchanged, cast to a planner.
		return (ConnectionPlanner)target;
	}

	@Override
	public void onDiagnostic()
	{
		// The diagnostic is only logged at debug level.
		Log.d("ProfileInstaller", "DIAGNOSTIC_PROFILE_IS_COMPRESSED");
	}
	
	@Override
	public void onResult(int resultCode, Object exception)
	{
		String msg;
		// Each code maps to a fixed name. Code 9, and anything below 1 or above 11, falls to the
		// empty default. After logging, the code is recorded on the ProfileInstallReceiver.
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
			// exception is cast to Throwable, so it must be a Throwable or null.
			Log.e("ProfileInstaller", msg, (Throwable)exception);
		}
		else
		{
			Log.d("ProfileInstaller", msg);
		}
		((ProfileInstallReceiver)target).setResultCode(resultCode);
	}

	/*
	 * Takes a free object from the pool or creates a new one.
	 */
	public PooledObject nextItem()
	{
		// The free list, the factory and the acquire counter all live on the ObjectPool.
		ObjectPool cache = (ObjectPool)target;
		// Reuses the oldest free object before creating a new one.
		PooledObject pooled = (PooledObject)(cache.free.isEmpty()? null: cache.free.removeFirst());
		// The factory is given the pool itself when it creates a new object.
		if(pooled == null) pooled = (PooledObject)cache.factory.create(cache);
		// Counted only when counting is enabled and a counter exists.
		if(cache.countEnabled && cache.acquireCount != null) cache.acquireCount.incrementAndGet();
		// This method only takes objects out of the free list; it never puts any back.
		return pooled;
	}

	public WrapperHolderInternals(boolean useAging)
	{
		// useAging is passed to the pool as given, and the factory is built with kind 2.
		target = new ObjectPool(useAging, new PoolFactory((byte)2));
	}
	
	public WrapperHolderInternals()
	{
		this(null, false);
	}

	// Rethrows a checked throwable without declaring it.
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
	{
		// The unchecked cast lets a checked Throwable escape with no throws clause. The
		// RuntimeException return type lets callers write throw sneakyThrow(t), so the compiler
		// sees that branch end.
		throw (T)thrown;
	}
} // WrapperHolderInternals

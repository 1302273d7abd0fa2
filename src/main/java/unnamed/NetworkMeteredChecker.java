/*
 * Answers whether the device has usable internet from process-wide cached connected and metered
 * flags. The first isConnected call, under the fair lock, reads the active network's capabilities,
 * fills both flags and registers a NetworkStateCallback for the default network; later calls
 * return the cached flag.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Build;
import android.util.Log;

import java.util.concurrent.locks.ReentrantLock;

/*
 * Caches the connectivity state of the default network.
 * The state is read once and then kept up to date by a registered callback.
 */
public abstract class NetworkMeteredChecker
{
	public static Boolean cachedMetered;
	public static Boolean cachedConnected;
	public static final ReentrantLock lock = new ReentrantLock(true);
    
	public static void initialize(ConnectivityManager cm)
	{
		// Runs only while a flag is unset; isConnected calls it with the lock held so two threads
		// cannot both read capabilities and register a callback.
		if(cachedConnected == null || cachedMetered == null)
		{
			NetworkCapabilities nc = cm.getNetworkCapabilities(cm.getActiveNetwork());
			cachedConnected = Boolean.valueOf(isInternetUsable(nc));
			// With no active network nc is null, which counts as connected false and metered
			// false.
			cachedMetered = Boolean.valueOf(
				nc != null &&
				!nc.hasCapability(NetworkCapabilities.NET_CAPABILITY_NOT_METERED)
			);
			Log.i("kpw", "==> INIT: connected=" + cachedConnected +
				 ", metered=" + cachedMetered);
			cm.registerDefaultNetworkCallback(new NetworkStateCallback());
		}
	}
	
	public static boolean isInternetUsable(NetworkCapabilities n)
	{
		return n != null &&
			n.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) &&
			n.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED) &&
			n.hasCapability(NetworkCapabilities.NET_CAPABILITY_NOT_RESTRICTED) &&
			(Build.VERSION.SDK_INT < Build.VERSION_CODES.P || n.hasCapability(NetworkCapabilities.NET_CAPABILITY_NOT_SUSPENDED));
	}
    
	public static boolean isConnected(Context c)
	{
		ConnectivityManager cm = (ConnectivityManager)c.getSystemService(Context.CONNECTIVITY_SERVICE);
		ReentrantLock lock = NetworkMeteredChecker.lock;
		lock.lock();
		try
		{
			initialize(cm);
			return cachedConnected.booleanValue();
		}
		finally{ lock.unlock(); }
	}
} // NetworkMeteredChecker

/*
 * Keeps NetworkMeteredChecker's shared cachedConnected and cachedMetered flags in step with
 * ConnectivityManager callbacks. Both handlers change the values while holding
 * NetworkMeteredChecker.lock, so readers taking that lock never see one flag updated without the
 * other. Each handler logs an info line only when a value actually changed.
 */
package unnamed;

import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.util.Log;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public final class NetworkStateCallback extends ConnectivityManager.NetworkCallback {
    @Override
    public final void onCapabilitiesChanged(Network network, NetworkCapabilities nc) {
        super.onCapabilitiesChanged(network, nc);

        ReentrantLock lock = NetworkMeteredChecker.lock;

        lock.lock();

        try {
            Boolean connected1 = NetworkMeteredChecker.cachedConnected;
            Boolean metered1 = NetworkMeteredChecker.cachedMetered;

            // Metered means the network lacks NOT_METERED. The previous values must be non-null,
            // because equals is called on them below.
            NetworkMeteredChecker.cachedConnected = NetworkMeteredChecker.isInternetUsable(nc);
            NetworkMeteredChecker.cachedMetered = !nc.hasCapability(NetworkCapabilities.NET_CAPABILITY_NOT_METERED);
            if (!connected1.equals(NetworkMeteredChecker.cachedConnected)
                    || !metered1.equals(NetworkMeteredChecker.cachedMetered)) {
                Boolean connected = NetworkMeteredChecker.cachedConnected;
                Boolean metered = NetworkMeteredChecker.cachedMetered;
                Log.i("kpw", "==> CHANGED: connected=" + connected + ", metered=" + metered);
            }
        } finally {
            // Unlocking in finally releases the lock even if a step throws.
            lock.unlock();
        }
    }

    @Override
    public final void onLost(Network network) {
        super.onLost(network);

        Lock lock = NetworkMeteredChecker.lock;

        lock.lock();

        try {
            Boolean connected1 = NetworkMeteredChecker.cachedConnected;
            Boolean metered1 = NetworkMeteredChecker.cachedMetered;

            // A lost network is reported as neither connected nor metered, so a loss after an
            // already disconnected state logs nothing.
            NetworkMeteredChecker.cachedMetered = NetworkMeteredChecker.cachedConnected = Boolean.FALSE;
            if (!connected1.equals(NetworkMeteredChecker.cachedConnected)
                    || !metered1.equals(NetworkMeteredChecker.cachedMetered)) {
                Boolean connected = NetworkMeteredChecker.cachedConnected;
                Boolean metered = NetworkMeteredChecker.cachedMetered;
                Log.i("kpw", "==> LOST: connected=" + connected + ", metered=" + metered);
            }
        } finally {
            lock.unlock();
        }
    }
}

/*
 * Wraps an OkHttpClient and keeps static state shared by every instance: a cache map, a last key,
 * and a User-Agent string, each with its own lock.
 */
package unnamed;

import java.util.HashMap;
import java.util.concurrent.locks.ReentrantLock;

import okhttp3.OkHttpClient;

public final class ClientHolder {
    public static final HashMap cache = new HashMap();
    /**
     * Created as a fair lock, so waiting threads acquire it in the order they asked.
     */
    public static final ReentrantLock lock = new ReentrantLock(true);
    public static String lastKey;
    /**
     * The User-Agent of all requests, built once under userAgentLock.
     */
    public static volatile String userAgent;
    public static final ReentrantLock userAgentLock = new ReentrantLock();
    public final OkHttpClient client;

    public ClientHolder(OkHttpClient client) {
        this.client = client;
    }
}

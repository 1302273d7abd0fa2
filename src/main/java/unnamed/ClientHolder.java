package unnamed;

import java.util.HashMap;
import java.util.concurrent.locks.ReentrantLock;

public final class ClientHolder {
    public static final HashMap cache = new HashMap();
    /**
     * Fair lock: waiting threads acquire it in arrival order.
     */
    public static final ReentrantLock lock = new ReentrantLock(true);
    public static String lastKey;
    public final Dispatcher client;

    public ClientHolder(Dispatcher client) {
        this.client = client;
    }
}

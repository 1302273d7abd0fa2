/*
 * Holds per-thread session state: a frame scheduler slot, a map of delayed start times, a callback
 * list, two task objects bound to this session, a running flag and a speed factor starting at 1.0.
 * getOrCreate builds the calling thread's instance on first use and returns that same instance
 * afterwards.
 */
package unnamed;

import java.util.ArrayList;

/**
 * One session per thread, created on first use.
 */
public final class MainThreadSession {
    /**
     * Raw ThreadLocal, so each thread sees only its own session and the value is cast on return.
     */
    public static final ThreadLocal sessionHolder = new ThreadLocal<>();
    public FrameScheduler frameScheduler;
    public final CompactMap delayedStartTimes = new CompactMap(0);
    public final ArrayList callbacks = new ArrayList<>();
    public final SessionTask frameCallback = new SessionTask(this, (byte) 4);
    public final SessionCallback backupCallback = new SessionCallback(this, (byte) 1);
    public boolean running = false;
    public float speed = 1.0F;
    public final FrameScheduler clock;

    public MainThreadSession(FrameScheduler clock) {
        this.clock = clock;
    }

    public static MainThreadSession getOrCreate() {
        ThreadLocal sessionHolder = MainThreadSession.sessionHolder;
        if (sessionHolder.get() == null) {
            // The clock is passed in at creation, while frameScheduler is left null.
            sessionHolder.set(new MainThreadSession(new FrameScheduler((byte) 3)));
        }
        return (MainThreadSession) sessionHolder.get();
    }
}

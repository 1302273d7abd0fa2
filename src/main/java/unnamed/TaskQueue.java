/*
 * Holds a lock object, a task list and a running flag for queued work. The constructor only
 * null-checks the executor and does not keep the component factory.
 */
package unnamed;

import java.util.ArrayList;
import java.util.concurrent.Executor;

public final class TaskQueue {
    public final Object lock;
    public final ArrayList tasks;
    public boolean running;

    public TaskQueue(Executor executor, ComponentFactory componentFactory) {
        executor.getClass();
        this.lock = new Object();
        this.tasks = new ArrayList();
    }
}

/*
 * Wraps each task in a ScheduledRunnable and queues it; a task is passed to the delegate only when
 * current is null, and scheduleNext sets current to the next queued task, or to null once the
 * queue is empty. The queue and current change only under lock.
 */
package unnamed;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;

/*
 * Runs the submitted tasks one after another on the delegate executor.
 */
public final class SerialExecutor implements Executor
{
	public final DelegateExecutor executor;
	public final Object lock = new Object();
	public final ArrayDeque queue = new ArrayDeque();
	public Runnable current;
	
	public SerialExecutor(DelegateExecutor e)
	{
		executor = e;
	}
	
	
	public void scheduleNext()
	{
		synchronized(lock)
		{
			if((current = (Runnable)queue.poll()) != null)
				executor.execute(current);
		}
	}
	
	@Override
	public void execute(Runnable r)
	{
		synchronized(lock)
		{
			queue.add(new ScheduledRunnable(this, r, (byte)1));
			if(current == null) scheduleNext();
		}
	}
} // SerialExecutor

/*
 * Records a start time on a BaseTask created from the spec's key and a fresh id taken from the
 * shared TaskIds counter.
 */
package unnamed;

public class SequencedTask extends BaseTask {
    public final long startTime;

    public SequencedTask(long startTime, long fDur, String fName, TaskSpec spec) {
        super(spec.key, TaskIds.counter.incrementAndGet());
        this.startTime = startTime;
    }

    @Override
    public final void execute() {

    }
}

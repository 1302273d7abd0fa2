/*
 * A SequencedTask built from a start, end, label and task context, adding nothing.
 */
package unnamed;

public final class LabeledInterval extends SequencedTask {
    public LabeledInterval(long start, long end, String label, TaskContext taskContext) {
        super(start, end, label, taskContext);
    }
}

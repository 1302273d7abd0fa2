/*
 * Runs a block as a one-shot resumable step, keeping its state in label. The first call sets label
 * to 1, checks the incoming result, and invokes the block with the target and this runner as
 * continuation. A resume with label 1 sets it to 2 and returns the result. Any call after that
 * fails as already completed.
 */
package unnamed;

public final class CoroutineRunner extends ContinuationBase {
    public byte label;
    public final AsyncBlock dispatcher;
    public final ResumeTarget context;

    public CoroutineRunner(ResumeTarget completion, TaskContext taskContext, AsyncBlock block, ResumeTarget target) {
        super(completion, taskContext);
        this.dispatcher = block;
        this.context = target;
    }

    @Override
    public final Object invokeStep(Object obj) {
        byte label = this.label;
        if (label != 0) {
            if (label == 1) {
                this.label = (byte) 2;
                ResultChecks.checkResult(obj);
                return obj;
            }
            FragmentErrors.illegalState("This coroutine had already completed");
            return null;
        }
        // The label moves to 1 before the block runs, so a resume that arrives while the block is
        // suspended takes the label 1 branch.
        this.label = (byte) 1;
        ResultChecks.checkResult(obj);
        AsyncBlock block = this.dispatcher;
        UiUtils.checkCallable(block);
        return block.invoke(this.context, this);
    }
}

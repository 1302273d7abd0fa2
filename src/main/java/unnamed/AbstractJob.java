/*
 * A job node tied to a parent context: on creation it attaches to the parent node found in the
 * mapper under jobKey, and its own context is that mapper extended with itself. Completion turns a
 * failure result into CompletedWithError and keeps retrying tryComplete until the state settles.
 * Exceptions and handler failures all go to handleCoroutineException with that context.
 */
package unnamed;

public class AbstractJob extends Node implements Resumable, JobScope {
    public final Mapper parentScope;

    public AbstractJob(Mapper mapper, boolean z) {
        super(z);
        // The value stored under jobKey is cast to Node, so whatever that key holds in the mapper
        // must be a Node.
        attachParent((Node) mapper.transform(TlsSpec.jobKey));
        // The job's context is the parent mapper followed by this job, and every error report
        // below passes it along.
        this.parentScope = mapper.andThen(this);
    }

    @Override
    public final String cancellationMessage() {
        return getClass().getSimpleName().concat(" was cancelled");
    }

    @Override
    public final Mapper getContext() {
        return this.parentScope;
    }

    @Override
    public final void completeWith(Object obj) {
        Throwable th = null;
        Throwable cause;
        // Only a FailureResult with a non-null exception is rewritten as CompletedWithError; any
        // other value goes to tryComplete unchanged.
        if (obj instanceof FailureResult) {
            cause = ((FailureResult) obj).exception;
        } else {
            cause = null;
        }
        if (cause != null) {
            obj = new CompletedWithError(cause);
        }
        Object result;
        // tryComplete is repeated against a freshly read state while it answers COMPLETING_RETRY;
        // COMPLETING_ALREADY means the job already finished or is finishing, and it ends in an
        // IllegalStateException whose cause is the error being completed with, if any.
        do {
            result = tryComplete(currentState(), obj);
            if (result == UiUtils.COMPLETING_ALREADY) {
                CompletedWithError completed = obj instanceof CompletedWithError ? (CompletedWithError) obj : null;
                throw new IllegalStateException("Job " + this + " is already complete or completing, but is being completed with " + obj,
                        completed != null ? completed.cause : th);
            }
        } while (result == UiUtils.COMPLETING_RETRY);
    }

    @Override
    public final boolean reportException(Throwable th) {
        // Returns true after passing the exception to the context's handler, so the exception
        // always counts as handled.
        UiUtils.handleCoroutineException(this.parentScope, th);
        return true;
    }

    @Override
    public final void reportHandlerFailure(HandlerFailure failure) {
        UiUtils.handleCoroutineException(this.parentScope, failure);
    }

    @Override
    public final String describe() {
        return super.describe();
    }

    @Override
    public final void afterCompleted(Object obj) {
        if (obj instanceof CompletedWithError) {
            CompletedWithError completed = (CompletedWithError) obj;
            UnsafeAccess.unsafe.getIntVolatile(completed, CompletedWithError.handledOffset);
        }
    }
}

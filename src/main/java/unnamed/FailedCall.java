/*
 * Stands for a network call that has already ended with an error. A single CallState is built from
 * the error and returned by both timeout and response. The call reports that it is not canceled,
 * while retry, cancel and execute all throw IllegalStateException.
 */
package unnamed;

public final class FailedCall implements NetworkCall {
    public final CallState timeout;

    public FailedCall(Throwable error) {
        this.timeout = new CallState(this, error, 2);
    }

    @Override
    public final NetworkCall retry() {
        throw new IllegalStateException("unexpected retry");
    }

    @Override
    public final CallState timeout() {
        return this.timeout;
    }

    @Override
    public final boolean isCanceled() {
        return false;
    }

    @Override
    public final void cancel() {
        throw new IllegalStateException("unexpected cancel");
    }

    @Override
    public final CallResponse execute() {
        throw new IllegalStateException("unexpected call");
    }

    @Override
    public final CallState response() {
        return this.timeout;
    }
}

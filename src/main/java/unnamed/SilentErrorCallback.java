package unnamed;

// A progress callback that does not report errors.
public final class SilentErrorCallback extends ProgressListener
{
    /**
     * Initialize this callback.
     * 
     * @param requestId
     *   May be null.
     * @param defaults
     *   When bit 1 is set, no request id is used.
     */
    public SilentErrorCallback(Integer requestId, int defaults) {
        // Bit 1 of defaults drops the request id. For example, defaults 3 passes null whatever
        // requestId is. The handler is always null.
        super((defaults & 1) != 0 ? null : requestId, null);
    }

    /**
     * Errors don't pop-up a message.
     */
    @Override
    public final void onError(Throwable error)
    {
    }
}

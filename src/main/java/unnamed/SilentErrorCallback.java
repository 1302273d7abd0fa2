package unnamed;

// A progress callback that does not report errors.
public final class SilentErrorCallback extends ProgressListener
{
    /**
     * Initialize this callback.
     * 
     * @param progressInc
     *   May be null.
     * @param defaults
     *   When bit 1 is set, no progress increment is used.
     */
    public SilentErrorCallback(Integer progressInc, int defaults) {
        // Bit 1 of defaults drops the increment. For example, defaults 3 passes null whatever
        // progressInc is. The handler is always null.
        super((defaults & 1) != 0 ? null : progressInc, null);
    }

    /**
     * Errors don't pop-up a message.
     */
    @Override
    public final void onError(Throwable error)
    {
    }
}

package unnamed;

public final class DelegatingHandler implements Handler {

    public final Converter info;
    public final Handler delegate;

    /**
     * Initializes a new instance of the {@code DelegatingHandler} class.
     *
     * @param original The handler to delegate to.
     *      Cannot be {@code null}.
     * @param source The converter to use.
     */
    public DelegatingHandler(final Handler original, final Converter source) {
        // A null handler fails here instead of on first use.
        original.getClass();

        info = source;

        // Nested delegating handlers are unwrapped so that the
        // delegate is never itself a DelegatingHandler.
        final Handler originalHandler;
        if (!(original instanceof DelegatingHandler)) {
            originalHandler = original;
        } else {
            // One level of unwrapping is enough, because every delegate is already unwrapped. The
            // inner handler's converter is dropped and source is kept.
            originalHandler = ((DelegatingHandler) original).delegate;
        }

        delegate = originalHandler;
    }
}

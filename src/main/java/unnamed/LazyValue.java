package unnamed;

import java.io.Serializable;

/**
 * Lazy holder whose initializer runs once on success. If it throws, the value stays uninitialized
 * and the next call tries again.
 */
public final class LazyValue implements Serializable {

    public Initializer initializer;
    public volatile Object value;
    public final Object lock;

    /**
     * Initializes a new instance of the {@code LazyValue} class.
     *
     * @param i The function to be called to initialize the value.
     *      Cannot be {@code null}.
     */
    public LazyValue(final Initializer i) {
        initializer = i;
        value = LayoutConstants.UNINITIALIZED_VALUE;
        // The lock is the instance itself, so outside code synchronizing on this object contends
        // with initialization.
        lock = this;
    }

    /**
     * Gets or initializes the lazy value.
     *
     * @return The value that was computed by the initializer.
     */
    public final Object getValue() {
        // Fast path: a volatile read without locking once the value is set.
        Object v1 = value;
        final LayoutConstants undefined = LayoutConstants.UNINITIALIZED_VALUE;
        boolean v2 = v1 != undefined;

        if (!v2) {
            final Object temp = lock;

            synchronized (temp) {
                v1 = value;
                // Checked again under the lock so that concurrent callers run the initializer only
                // once.
                if (v1 == undefined) {
                    final Initializer temp2 = initializer;
                    temp2.getClass();

                    v1 = temp2.get();
                    value = v1;
                    // Dropping the initializer releases whatever it references.
                    initializer = null;
                }
            }
        }

        return v1;
    }

    /**
     * Returns the string representation of this object.
     *
     * @return {@code "Lazy value not initialized yet."} if
     *      {@code getValue()} has not yet been called.
     *      Otherwise, the string representation of the result
     *      of {@code getValue()}.
     */
    @Override
    public final String toString() {
        final String inactiveLabel;
        // toString never triggers initialization.
        if (value != LayoutConstants.UNINITIALIZED_VALUE) {
            inactiveLabel = String.valueOf(getValue());
        } else {
            inactiveLabel = "Lazy value not initialized yet.";
        }

        return inactiveLabel;
    }
}

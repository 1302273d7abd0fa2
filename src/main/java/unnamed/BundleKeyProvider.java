/*
 * Whoever holds the reference reads and writes the single public field directly.
 */
package unnamed;

/**
 * A mutable holder of one value (Kotlin's Ref.ObjectRef): a call fills it for its caller.
 */
public final class BundleKeyProvider {
    public Object value;

    public BundleKeyProvider(Object value) {
        this.value = value;
    }
}

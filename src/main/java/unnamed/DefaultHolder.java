/*
 * A final HolderBase with nothing added; both constructors defer to HolderBase's matching
 * constructor.
 */
package unnamed;

public final class DefaultHolder extends HolderBase {
    public DefaultHolder() {
    }

    public DefaultHolder(HolderBase base) {
        super(base);
    }
}

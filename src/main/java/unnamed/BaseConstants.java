/*
 * Declares one constant, ZERO, set to 0 in a static initializer.
 */
package unnamed;

public abstract class BaseConstants extends AbstractBase {
    public static final int ZERO;

    static {
        ZERO = 0;
    }
}

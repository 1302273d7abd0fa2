/*
 * Loading this class sets ZERO and runs WindowInsetsHolder.IMPL.initialize() once, on first use.
 */
package unnamed;

public abstract class PlatformConstants {
    public static final int ZERO;

    static {
        ZERO = 0;
        WindowInsetsHolder.IMPL.initialize();
    }
}

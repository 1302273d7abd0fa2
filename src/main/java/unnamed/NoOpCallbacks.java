/*
 * Supplies empty onCancel and onEnd for LoadCallbacks, so subclasses implement only the remaining
 * methods.
 */
package unnamed;

public abstract class NoOpCallbacks implements LoadCallbacks {
    @Override
    public void onCancel() {
    }

    @Override
    public void onEnd() {
    }
}

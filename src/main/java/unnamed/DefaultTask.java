/*
 * Concrete ProgressListener that adds nothing; the given callback goes straight to the superclass.
 */
package unnamed;

public final class DefaultTask extends ProgressListener {
    public DefaultTask(ProgressCallback forwardTo) {
        super(forwardTo);
    }
}

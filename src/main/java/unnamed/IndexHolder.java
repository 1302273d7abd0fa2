/*
 * Abstract base with one public, mutable size count for subclasses.
 */
package unnamed;

public abstract class IndexHolder {
    public int size;

    public IndexHolder() {}
}

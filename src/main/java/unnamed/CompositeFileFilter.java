package unnamed;

import java.io.File;
import java.io.FilenameFilter;
import java.util.List;
import java.util.Objects;

/**
 * Combines this filter's own test with child filters. With requireAll, all must match (AND);
 * otherwise any one may (OR).
 */
public abstract class CompositeFileFilter implements FilenameFilter {

    public final List<CompositeFileFilter> children;

    public final boolean requireAll;

    public CompositeFileFilter(final List<CompositeFileFilter> children, final boolean requireAll) {
        this.children = children;
        this.requireAll = requireAll;
    }

    /**
     * Determines whether the specified file matches this filter.
     *
     * @param file The file to check.
     *      Cannot be {@code null}.
     * @return true The file matches the filter, taking the child
     *      filters into account.
     * @return false The file does not match the filter.
     */
    public final boolean matches(final StorageFile file) {
        // The own test always runs first, and its result stands when there are no children.
        final boolean individualResult = matchesItem(file);

        final List<CompositeFileFilter> children = this.children;

        boolean result = individualResult;

        // The children are consulted only when they can change the
        // result: all of them must match when requireAll is set, and
        // any one of them may match otherwise.
        if (children != null && !children.isEmpty() &&
            ((!individualResult && !requireAll) ||
            (individualResult && requireAll))) {

            // The first child whose result equals stopValue decides. Under AND a false child makes
            // the result false; under OR a true child makes it true. Children recurse through
            // matches in the same way.
            final boolean stopValue = !requireAll;

            for (CompositeFileFilter child : children) {
                final boolean matches = child.matches(file);
                if (matches == stopValue) {
                    result = stopValue;
                    break;
                }
            }
        }

        return result;
    }

    /**
     * Determines whether the specified file matches this filter
     * on its own.
     *
     * @param file The file to check.
     * @return true The file is accepted.
     * @return false The file is not accepted.
     */
    public abstract boolean matchesItem(final StorageFile file);

    /**
     * Determines whether the specified file matches this filter.
     *
     * @param directory The directory containing the file.
     *      Cannot be {@code null}.
     * @param childName The name of the file.
     *      Cannot be {@code null}.
     * @return true The file is accepted.
     * @return false The file is not accepted.
     */
    @Override
    public final boolean accept(final File directory, final String childName) {
        // Null arguments throw before the path is built.
        directory.getClass();
        childName.getClass();

        // File joins the directory and the name with the platform separator.
        final File file = new File(directory, childName);
        final StorageFile storageFile = new StorageFile(null, Objects.requireNonNull(file.getPath()));
        return matches(storageFile);
    }
}

/*
 * Declares an abstract subclass of Assertions that adds no members of its own.
 */
package unnamed;

public abstract class AbstractStatusView extends Assertions {
}

/*
 * A subtype of BaseSource that adds no members.
 */
package unnamed;

public interface TypedSource extends BaseSource {
}

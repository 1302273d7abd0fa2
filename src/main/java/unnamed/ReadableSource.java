/*
 * Marks a Kotlin Function type as a readable source without adding any members.
 */
package unnamed;

import kotlin.Function;

public interface ReadableSource extends Function {
}

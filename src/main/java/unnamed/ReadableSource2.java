/*
 * Kotlin Function type that declares no members of its own.
 */
package unnamed;

import kotlin.Function;

public interface ReadableSource2 extends Function {}

/*
 * Marker interface extending Kotlin's Function, with no methods of its own.
 */
package unnamed;

import kotlin.Function;

public interface PickerCallback extends Function {}

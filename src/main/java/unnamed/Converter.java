/*
 * Declares a function that maps one object to another.
 */
package unnamed;

import kotlin.Function;

public interface Converter extends Function {
   Object apply(Object input);
}

/*
 * Single-method test that accepts or rejects a string, so it can be given as a lambda.
 */
package unnamed;

public interface StringFilter {
    boolean accept(String str);
}

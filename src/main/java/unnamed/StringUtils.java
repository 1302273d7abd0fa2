/*
 * Tests whether text begins with prefix, with or without case. A prefix longer than text gives
 * false.
 */
package unnamed;

/**
 * String helpers.
 */
public final class StringUtils {

    public static boolean startsWith(String text, String prefix, boolean ignoreCase) {
        return text.regionMatches(ignoreCase, 0, prefix, 0, prefix.length());
    }
}

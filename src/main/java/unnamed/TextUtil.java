/*
 * Checks and tidies ISBN text for the lookup screen.
 */
package unnamed;

import java.util.Locale;

/**
 * Text helpers of the lookup screen.
 */
public final class TextUtil {
    private TextUtil() {
    }

    /**
     * Returns the ISBN without spaces and hyphens (a final x in upper case), or null when the
     * text is not an ISBN-10 (nine digits and a digit or X) or an ISBN-13 (thirteen digits).
     */
    public static String normalizeIsbn(String text) {
        if (text == null) {
            return null;
        }
        // Removing whitespace and hyphens first lets "978-3-16 148410-0" match as 9783161484100.
        // Locale.ROOT keeps the upper-casing of x independent of the device language. Only the
        // shape is checked, not the check digit.
        String isbn = text.replaceAll("[\\s-]", "").toUpperCase(Locale.ROOT);
        if (isbn.matches("\\d{9}[\\dX]") || isbn.matches("\\d{13}")) {
            return isbn;
        }
        return null;
    }
}

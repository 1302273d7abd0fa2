/*
 * Constant holder, never instantiated, for the delimiter of multi-entry text fields.
 */
package unnamed;

/**
 * The separator between the entries of a list typed into one text field (the lookup dialog's
 * authors). It is used both as a regular expression and as literal text, so it holds no regex
 * metacharacters.
 */
public final class ListFormat {
    public static final String SEPARATOR = ";";

    private ListFormat() {
    }
}

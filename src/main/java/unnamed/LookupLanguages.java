/*
 * Fixed list of offered language codes; defaultLanguage is itself one of them.
 */
package unnamed;

/**
 * The languages a provider's "language" extra offers, as ISO 639-1 codes.
 */
public final class LookupLanguages {
    public static final String[] supported = { "en", "fr", "de", "es", "it", "nl", "pt" };
    public static final String defaultLanguage = "en";

    private LookupLanguages() {
    }
}

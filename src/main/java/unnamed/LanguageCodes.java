/*
 * Lazily built lookup from three-letter to two-letter language codes, shared through one static
 * map.
 */
package unnamed;

import java.util.HashMap;
import java.util.Locale;
import java.util.MissingResourceException;

/**
 * Three-letter ISO 639-2 language codes mapped to their two-letter ISO 639-1 codes ("fre" and
 * "fra" → "fr"), filled from the platform's locales on first use.
 */
public final class LanguageCodes {
    /**
     * Keys and values are Strings. It stays empty until ensureLoaded runs, so readers must call
     * that first.
     */
    public static final HashMap codeMap = new HashMap();

    private LanguageCodes() {
    }

    /**
     * Being synchronized, together with the isEmpty check, makes the fill run once even when
     * threads race. Later calls return at once.
     */
    public static synchronized void ensureLoaded() {
        if (!codeMap.isEmpty()) {
            return;
        }
        for (String code : Locale.getISOLanguages()) {
            try {
                codeMap.put(new Locale(code).getISO3Language(), code);
            } catch (MissingResourceException e) {
                // No three-letter code for this language
            }
        }
        // The bibliographic codes that differ from the terminology ones getISO3Language gives.
        String[][] bibliographic = { { "fre", "fr" }, { "ger", "de" }, { "dut", "nl" }, { "chi", "zh" }, { "cze", "cs" }, { "gre", "el" },
                { "per", "fa" }, { "rum", "ro" }, { "slo", "sk" }, { "wel", "cy" }, { "arm", "hy" }, { "baq", "eu" }, { "bur", "my" },
                { "geo", "ka" }, { "ice", "is" }, { "mac", "mk" }, { "mao", "mi" }, { "may", "ms" }, { "alb", "sq" }, { "tib", "bo" } };
        // Written after the platform entries, so a bibliographic pair wins over any platform entry
        // with the same key.
        for (String[] pair : bibliographic) {
            codeMap.put(pair[0], pair[1]);
        }
    }
}

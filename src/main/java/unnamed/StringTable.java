/*
 * Looks up texts by key in a map filled from alternating constructor arguments, falling back to
 * the key itself. format runs the found text through MessageFormat.
 */
package unnamed;

import java.text.MessageFormat;
import java.util.HashMap;

/**
 * Message texts by key. A key with no text reads as the key itself.
 */
public final class StringTable {
    public final HashMap<String, String> texts = new HashMap<String, String>();

    /** Takes keys and texts in turn: key, text, key, text... */
    public StringTable(String... keysAndTexts) {
        // i + 1 < length drops a trailing key that has no text. A repeated key keeps its last
        // text.
        for (int i = 0; i + 1 < keysAndTexts.length; i += 2) {
            texts.put(keysAndTexts[i], keysAndTexts[i + 1]);
        }
    }

    public String get(String key) {
        String text = texts.get(key);
        return text != null ? text : key;
    }

    /** The text for key with {0}, {1}... replaced by args. */
    public String format(String key, Object... args) {
        // MessageFormat treats a single quote as an escape, so apostrophes in a text must be
        // doubled to appear.
        return MessageFormat.format(get(key), args);
    }
}

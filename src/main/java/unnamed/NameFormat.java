/*
 * Converts in one pass over the characters; INSTANCE is shared because the formatter holds no
 * state.
 */
package unnamed;

/**
 * Turns a metadata field name into the label shown for it when the field gives no displayName:
 * the camel-case words spaced out, the first one capitalised ("seriesIndex" gives "Series index").
 */
public final class NameFormat {
    public static final NameFormat INSTANCE = new NameFormat();

    public String format(String name) {
        // Null and empty names come back unchanged.
        if (name == null || name.length() == 0) {
            return name;
        }
        StringBuilder label = new StringBuilder();
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            if (i == 0) {
                label.append(Character.toUpperCase(c));
            } else if (Character.isUpperCase(c)) {
                label.append(' ').append(Character.toLowerCase(c));
            } else {
                label.append(c);
            }
        }
        return label.toString();
    }
}

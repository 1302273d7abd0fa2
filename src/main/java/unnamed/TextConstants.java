package unnamed;

/**
 * Text constants of the log writer.
 */
public final class TextConstants {
    /** The platform's line separator, written after each line of a log entry. */
    public static final String LINE_SEPARATOR = System.lineSeparator();
}

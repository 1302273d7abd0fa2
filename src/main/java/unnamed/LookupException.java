/*
 * Unchecked lookup failure: a user-facing message plus the underlying cause.
 */
package unnamed;

/**
 * A lookup failure whose message is shown to the user.
 */
public class LookupException extends RuntimeException {
    public LookupException(String message, Throwable cause) {
        super(message, cause);
    }
}

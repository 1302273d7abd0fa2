/*
 * A LookupException subtype that only passes its message and cause to the superclass.
 */
package unnamed;

/**
 * A lookup that was not attempted, such as with no network; only its message is shown.
 */
public class BookLookupException extends LookupException {
    public BookLookupException(String message, Throwable cause) {
        super(message, cause);
    }
}

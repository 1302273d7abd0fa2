/*
 * Exception type for a failed remote-service request; it keeps the message and the underlying
 * cause.
 */
package unnamed;

/**
 * A request to one of the app's remote services (EulaServiceServer) failed; sent back to the
 * client (serialized) under "exception" with its cause.
 */
public class RemoteServiceException extends RuntimeException {
    public RemoteServiceException(String message, Throwable cause) {
        super(message, cause);
    }
}

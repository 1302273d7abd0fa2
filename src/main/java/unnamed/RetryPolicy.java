/*
 * Decides, for each thrown error, whether a failed operation is retried.
 */
package unnamed;

public interface RetryPolicy extends RetryBase {

    boolean shouldRetry(Throwable e);
}

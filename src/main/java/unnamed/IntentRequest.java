/*
 * Request holding a session, a start time and a finished flag.
 */
package unnamed;

public final class IntentRequest extends BaseRequest {
    public FragmentErrors session;
    public long startTime;
    public boolean finished;

    public IntentRequest() {}
}

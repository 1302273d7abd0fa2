/*
 * Resolves one request's host name through a DnsService and then marks the task's shared state as
 * done. An UnknownHostException is swallowed, so a failed lookup ends the same way as a successful
 * one, and every normal return is -1.
 */
package unnamed;

import java.net.UnknownHostException;
import java.util.concurrent.atomic.AtomicReference;

public final class DnsLookupTask
        extends LogContext {
    public final DnsService dnsService;
    public final DnsRequest host;
    public final AtomicReference state;

    public DnsLookupTask(TaskQueue dnsQueue, DnsService dnsService, DnsRequest host) {
        super(host.hostName + " dns", false);
        // The getClass call only forces a NullPointerException for a null queue; the queue itself
        // is not kept.
        dnsQueue.getClass();
        this.dnsService = dnsService;
        this.host = host;
        this.state = new AtomicReference(LookupState.PENDING);
    }

    @Override
    public long lookupHost() {
        AtomicReference atomicReference = this.state;
        String hostName = this.host.hostName;

        try {
            this.dnsService.resolve(hostName);
        } catch (UnknownHostException e) {
            // A failed lookup completes the pending state just like a successful one.
        }

        // Move a pending state to done, retrying while other threads change it.
        while (true) {
            Object obj = atomicReference.get();
            LookupResult lookupResult = (LookupResult) obj;
            // A state that is no longer a PendingResult was already finished elsewhere, so it is
            // left unchanged.
            if (!(lookupResult instanceof PendingResult)) {
                return -1L;
            }
            // A failed compareAndSet means another thread changed the value since the read, so the
            // loop reads it again.
            if (atomicReference.compareAndSet(obj, LookupState.DONE)) {
                return -1L;
            }
        }
    }
}

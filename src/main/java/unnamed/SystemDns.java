/*
 * Resolves host names with InetAddress.getAllByName and returns the addresses as a list. A
 * NullPointerException thrown by the platform lookup is turned into an UnknownHostException that
 * keeps the original as its cause. Both exceptions are rethrown unchecked because lookup does not
 * declare them.
 */
package unnamed;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;

public final class SystemDns implements DnsResolver {

    @Override
    public final List lookup(String hostname) {
        // This null check sits outside the try, so a null hostname throws a plain
        // NullPointerException that is not converted.
        hostname.getClass();

        Platform.instance.getClass();

        try {
            InetAddress[] addresses = InetAddress.getAllByName(hostname);
            addresses.getClass();
            return ArrayUtil.toList(addresses);
        } catch (NullPointerException npe) {
            UnknownHostException unknownHostException =
                    new UnknownHostException("Broken system behaviour for dns lookup of " + hostname);
            unknownHostException.initCause(npe);
            throw sneakyThrow(unknownHostException);
        } catch (UnknownHostException e) {
            throw sneakyThrow(e);
        }
    }

    @Override
    public final DnsLookupTask newRequest(HttpClient okHttpClient) {
        Platform.instance.getClass();
        // Each call builds a new DnsLookupTask for the given client.
        return new DnsLookupTask(Defaults.value, DefaultState.INSTANCE, okHttpClient);
    }

    public final String toString() {
        return "Dns.SYSTEM";
    }

    // rethrows a checked exception that the interface method does not declare
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }
}

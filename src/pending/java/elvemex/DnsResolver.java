/*
 * Resolves a host name to a single address with InetAddress.getByName and completes the given
 * future with it, or fails the future when the host is unknown. The thread pool passed in goes to
 * BaseResolver.
 */
package elvemex;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class DnsResolver extends BaseResolver {
    public DnsResolver(Element threadPool) {
        super(threadPool);
    }

    @Override
    protected void resolve(String host, ValueFuture<InetAddress> future) throws Exception {
        try {
            future.setValue(InetAddress.getByName(host));
        } catch (UnknownHostException e) {
            // Only UnknownHostException fails the future; any other exception propagates out of
            // resolve.
            future.fail(e);
        }
    }
}

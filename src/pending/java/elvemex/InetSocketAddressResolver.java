/*
 * Resolves unresolved InetSocketAddress values asynchronously: it looks up the host name through a
 * KeyedLoader and completes a ValueFuture with the result. doResolve and doIsResolved cast the
 * generic SocketAddress and hand it to resolveAddress and isResolved, and close shuts down the
 * loader.
 */
package elvemex;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketAddress;

/**
 * A {@link AddressResolver} for {@link InetSocketAddress}es.
 */
public class InetSocketAddressResolver extends AddressResolver {
    private final KeyedLoader<InetAddress> resolver;

    @SuppressWarnings("unchecked")
    @Override
    protected void doResolve(SocketAddress unresolvedAddress, ValueFuture promise) throws Exception {
        resolveAddress((InetSocketAddress) unresolvedAddress, promise);
    }

    @Override
    protected boolean doIsResolved(SocketAddress address) {
        return isResolved((InetSocketAddress) address);
    }

    public InetSocketAddressResolver(
            Element executor, KeyedLoader<InetAddress> resolver) {
        super(executor, InetSocketAddress.class);
        this.resolver = resolver;
    }

    protected boolean isResolved(InetSocketAddress address) {
        return !address.isUnresolved();
    }

    protected void resolveAddress(final InetSocketAddress unresolvedAddress, final ValueFuture<InetSocketAddress> promise) throws Exception {
        // Only the host name is looked up here, and the port is added back once the lookup
        // succeeds.
        final Future<InetAddress> resolvedAddressFuture = resolver.load(unresolvedAddress.getHostName());
        resolvedAddressFuture.addListener(new ChannelPromise2<InetAddress>() {
            @Override
            public void operationComplete(Future<InetAddress> future) throws Exception {
                if (future.isSuccess()) {
                    // The resolved InetAddress is paired with the original port, so a request for
                    // port 8080 yields an address on 8080. On failure the loader's cause goes to
                    // the promise as it is.
                    promise.setValue(new InetSocketAddress(future.getNow(), unresolvedAddress.getPort()));
                } else {
                    promise.fail(future.cause());
                }
            }
        });
    }

    @Override
    public void close() {
        resolver.close();
    }
}

/*
 * Declares abstract hooks for header parsing, TLS setup, connection reuse and release, route
 * comparison, socket lookup, caching and response codes. Callers reach an implementation through
 * the static instance field.
 */
package elvemex;

import java.io.IOException;
import java.net.Socket;

import javax.net.ssl.SSLSocket;

public abstract class TransportInternals {
    /**
     * Public and mutable, with no synchronization; it reads null until something assigns it.
     */
    public static TransportInternals instance;

    public abstract void addHeaderLenient(HeaderList.Builder builder, String line);

    public abstract void addHeader(HeaderList.Builder builder, String name, String value);

    public abstract void applyTls(TlsSpec spec, SSLSocket socket, boolean isFallback);

    /**
     * Takes a decoder and a stream state together, as release does.
     */
    public abstract boolean tryReuse(TransportDecoder decoderConnection, TransportStreamState realConnection);

    public abstract boolean sameRoute(Route a, Route b);

    public abstract void release(TransportDecoder decoderConnection, TransportStreamState realConnection);

    public abstract IOException withSource(Source source, IOException e);

    public abstract Socket findSocket(TransportDecoder pool, Route route,
                                      TransportInputChannel streamAllocation);

    public abstract TransportStreamState newHandle(TransportDecoder pool, Route route,
                                                   TransportInputChannel streamAllocation,
                                                   SocketCloser closer);

    public abstract Source cacheSource(SocketAddr cache, TransportRequest request);

    public abstract TransportInputChannel channelOf(Source source);

    public abstract ConnectionSpec specOf(TransportDecoder decoderConnection);

    public abstract int codeOf(HttpResponse.Status responseCode);
}

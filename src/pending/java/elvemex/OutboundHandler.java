/*
 * Declares six outbound operations, each given a HandlerContext. write, connect, bind and close
 * also take an OperationPromise, read and flush take only the context, and every one may throw any
 * Exception.
 */
package elvemex;

import java.net.SocketAddress;

public interface OutboundHandler extends EmitterListener{

    void write(HandlerContext ctx ,Object msg, OperationPromise promise) throws Exception;

    void connect(HandlerContext ctx, SocketAddress remoteAddress,
                 SocketAddress localAddress, OperationPromise promise) throws Exception;

    void bind(HandlerContext ctx, SocketAddress localAddress, OperationPromise promise) throws Exception;

    void close(HandlerContext ctx, OperationPromise promise) throws Exception;

    void read(HandlerContext ctx) throws Exception;

    void flush(HandlerContext ctx) throws Exception;
}

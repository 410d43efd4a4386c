package elvemex;

import java.io.Closeable;
import java.net.SocketAddress;
import java.util.concurrent.Future;

/**
 * close is declared without IOException, so callers need no catch. connect reports failure as
 * false rather than by throwing.
 */
public interface SocketConnector<T extends SocketAddress> extends Closeable
{
    /**
     * 异步连接
     *
     * @param remoteAddress  链接地址
     */
    public Future<T> connectAsync(SocketAddress remoteAddress);

    /**
     * 连接
     *
     * @param remoteAddress 链接地址
     * @return 是否连接成功
     */
    public boolean connect(SocketAddress remoteAddress);

    /**
     * 当前是否处于连接状态
     *
     * @param remoteAddress 链接地址
     */
    public boolean isConnected(SocketAddress remoteAddress);

    /**
     * 关闭连接
     */
    @Override
    public void close();

}

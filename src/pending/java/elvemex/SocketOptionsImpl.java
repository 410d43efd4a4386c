/*
 * Exposes the options of one java.net.Socket through typed getters and setters and through
 * getOption and setOption keyed by BootstrapOptions constants, handing unknown keys to
 * BaseSocketOptions. Each SocketException from the socket is rethrown as SocketOptionException,
 * which needs no throws clause and so is unchecked. The ChannelOptions setters forward to apply
 * methods that call the base-class versions and return this, allowing chained calls. The ENABLED
 * option lives in a volatile field, not on the socket.
 */
package elvemex;

import java.net.Socket;
import java.net.SocketException;

public class SocketOptionsImpl extends BaseSocketOptions implements SocketOptions {

    /**
     * Final and non-null once the constructor finishes; every socket option is read from and
     * written to it directly.
     */
    protected final Socket socket;
    /**
     * Volatile so a value written by setFlagValue on one thread is seen by isFlag on another.
     */
    private volatile boolean enabled;

    /**
     * These overrides forward to apply methods that call super, so the base implementation runs
     * instead of re-entering these overrides.
     */
    @Override
    public ChannelOptions setSocketTimeout(int timeoutMillis) {
        return applySocketTimeout(timeoutMillis);
    }

    @Override
    public ChannelOptions setConfig(OptionsBuilder builder) {
        return applyConfig(builder);
    }

    @Override
    public ChannelOptions setConfigOptions(Writable writable) {
        return applyConfig(writable);
    }

    @Override
    public ChannelOptions setProxyConfig(ProxyConfig config) {
        return applyConfig(config);
    }

    @Override
    public ChannelOptions setTransportConfig(TransportConfig config) {
        return applyConfig(config);
    }

    @Override
    public ChannelOptions setEnabled(boolean enabled) {
        return applyEnabled(enabled);
    }

    @Override
    @Deprecated
    public ChannelOptions setTimeoutDeprecated(int timeoutMillis) {
        return applyTimeoutDeprecated(timeoutMillis);
    }

    @Override
    @Deprecated
    public ChannelOptions setBufferDeprecated(int buffer) {
        return applyBufferDeprecated(buffer);
    }

    @Override
    public ChannelOptions setFlag(boolean flag) {
        return applyFlag(flag);
    }

    @Override
    public ChannelOptions setDelay(int delayMillis) {
        return applyDelay(delayMillis);
    }

    @Override
    @Deprecated
    public ChannelOptions setLingerDeprecated(int lingerMillis) {
        return applyLingerDeprecated(lingerMillis);
    }

    /**
     * The request target goes to the base class, while a null javaSocket fails fast. TCP_NODELAY
     * is turned on only when PlatformCheck.useTcpNoDelay() allows it, and any exception from that
     * is swallowed so construction still succeeds.
     */
    public SocketOptionsImpl(RequestTarget socket, Socket javaSocket) {
        super(socket);
        if (null==javaSocket) {
            throw new NullPointerException("javaSocket");
        }
        this.socket = javaSocket;
        if (PlatformCheck.useTcpNoDelay()) {
            try {
                setTcpNoDelay(true);
            } catch (Exception e) {
                // nothing to do
            }
        }
    }

    /**
     * Options are matched by identity against the BootstrapOptions constants, primitive results
     * are boxed to fit T, and ENABLED reads the field rather than the socket.
     */
    @SuppressWarnings("unchecked")
    @Override
    public <T> T getOption(BootstrapOptions<T> option) {
        if (option == BootstrapOptions.RECEIVE_BUFFER_SIZE) {
            return (T) Integer.valueOf(getReceiveBufferSize());
        }
        if (option == BootstrapOptions.SEND_BUFFER_SIZE) {
            return (T) Integer.valueOf(getSendBufferSize());
        }
        if (option == BootstrapOptions.TCP_NO_DELAY) {
            return (T) Boolean.valueOf(getTcpNoDelay());
        }
        if (option == BootstrapOptions.KEEP_ALIVE) {
            return (T) Boolean.valueOf(getKeepAlive());
        }
        if (option == BootstrapOptions.REUSE_ADDRESS) {
            return (T) Boolean.valueOf(getReuseAddress());
        }
        if (option == BootstrapOptions.SO_LINGER) {
            return (T) Integer.valueOf(getSoLinger());
        }
        if (option == BootstrapOptions.TRAFFIC_CLASS) {
            return (T) Integer.valueOf(getTrafficClass());
        }
        if (option == BootstrapOptions.ENABLED) {
            return (T) Boolean.valueOf(isFlag());
        }
        return super.getOption(option);
    }

    /**
     * validateOption runs before any cast; handled keys return true, others return the base
     * result. A value of the wrong box type would fail at the cast.
     */
    @Override
    public <T> boolean setOption(BootstrapOptions<T> option, T value) {
        validateOption(option, value);
        if (option == BootstrapOptions.RECEIVE_BUFFER_SIZE) {
            setReceiveBufferSize(((Integer) value).intValue());
        } else if (option == BootstrapOptions.SEND_BUFFER_SIZE) {
            setSendBufferSize(((Integer) value).intValue());
        } else if (option == BootstrapOptions.TCP_NO_DELAY) {
            setTcpNoDelay(((Boolean) value).booleanValue());
        } else if (option == BootstrapOptions.KEEP_ALIVE) {
            setKeepAlive(((Boolean) value).booleanValue());
        } else if (option == BootstrapOptions.REUSE_ADDRESS) {
            setReuseAddress(((Boolean) value).booleanValue());
        } else if (option == BootstrapOptions.SO_LINGER) {
            setSoLinger(((Integer) value).intValue());
        } else if (option == BootstrapOptions.TRAFFIC_CLASS) {
            setTrafficClass(((Integer) value).intValue());
        } else if (option == BootstrapOptions.ENABLED) {
            setFlagValue(((Boolean) value).booleanValue());
        } else {
            return super.setOption(option, value);
        }

        return true;
    }

    /**
     * Each getter reads the live socket value and wraps any SocketException.
     */
    public int getReceiveBufferSize() {
        try {
            return socket.getReceiveBufferSize();
        } catch (SocketException e) {
            throw new SocketOptionException(e);
        }
    }

    public int getSendBufferSize() {
        try {
            return socket.getSendBufferSize();
        } catch (SocketException e) {
            throw new SocketOptionException(e);
        }
    }

    /**
     * java.net.Socket reports -1 when linger is off, which matches setSoLinger, where a negative
     * value turns it off.
     */
    @Override
    public int getSoLinger() {
        try {
            return socket.getSoLinger();
        } catch (SocketException e) {
            throw new SocketOptionException(e);
        }
    }

    public int getTrafficClass() {
        try {
            return socket.getTrafficClass();
        } catch (SocketException e) {
            throw new SocketOptionException(e);
        }
    }

    public boolean getKeepAlive() {
        try {
            return socket.getKeepAlive();
        } catch (SocketException e) {
            throw new SocketOptionException(e);
        }
    }

    public boolean getReuseAddress() {
        try {
            return socket.getReuseAddress();
        } catch (SocketException e) {
            throw new SocketOptionException(e);
        }
    }

    public boolean getTcpNoDelay() {
        try {
            return socket.getTcpNoDelay();
        } catch (SocketException e) {
            throw new SocketOptionException(e);
        }
    }

    /**
     * Each setter writes through to the socket, wraps SocketException, and returns this for
     * chaining.
     */
    public SocketOptions setKeepAlive(boolean keepAlive) {
        try {
            socket.setKeepAlive(keepAlive);
        } catch (SocketException e) {
            throw new SocketOptionException(e);
        }
        return this;
    }

    /**
     * java.net.Socket rejects a size of zero or less with IllegalArgumentException, which is not
     * wrapped here.
     */
    public SocketOptions setReceiveBufferSize(int receiveBufferSize) {
        try {
            socket.setReceiveBufferSize(receiveBufferSize);
        } catch (SocketException e) {
            throw new SocketOptionException(e);
        }
        return this;
    }

    public SocketOptions setReuseAddress(boolean reuseAddress) {
        try {
            socket.setReuseAddress(reuseAddress);
        } catch (SocketException e) {
            throw new SocketOptionException(e);
        }
        return this;
    }

    public SocketOptions setSendBufferSize(int sendBufferSize) {
        try {
            socket.setSendBufferSize(sendBufferSize);
        } catch (SocketException e) {
            throw new SocketOptionException(e);
        }
        return this;
    }

    /**
     * Example: -1 calls setSoLinger(false, 0) and disables linger; 5 enables it with a 5-second
     * timeout.
     */
    public SocketOptions setSoLinger(int soLinger) {
        try {
            if (soLinger < 0) {
                socket.setSoLinger(false, 0);
            } else {
                socket.setSoLinger(true, soLinger);
            }
        } catch (SocketException e) {
            throw new SocketOptionException(e);
        }
        return this;
    }

    public SocketOptions setTcpNoDelay(boolean tcpNoDelay) {
        try {
            socket.setTcpNoDelay(tcpNoDelay);
        } catch (SocketException e) {
            throw new SocketOptionException(e);
        }
        return this;
    }

    /**
     * java.net.Socket accepts only 0 to 255 here and throws IllegalArgumentException otherwise.
     */
    public SocketOptions setTrafficClass(int trafficClass) {
        try {
            socket.setTrafficClass(trafficClass);
        } catch (SocketException e) {
            throw new SocketOptionException(e);
        }
        return this;
    }

    public boolean isFlag() {
        return enabled;
    }

    /**
     * Only updates the field; the socket is untouched.
     */
    public SocketOptions setFlagValue(boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    /**
     * The apply methods call the base-class setter directly and return this typed as
     * SocketOptions.
     */
    public SocketOptions applySocketTimeout(int timeoutMillis) {
        super.setSocketTimeout(timeoutMillis);
        return this;
    }

    @Deprecated
    public SocketOptions applyBufferDeprecated(int buffer) {
        super.setBufferDeprecated(buffer);
        return this;
    }

    public SocketOptions applyDelay(int delayMillis) {
        super.setDelay(delayMillis);
        return this;
    }

    /**
     * The three applyConfig overloads reach different base setters, chosen at compile time by
     * argument type.
     */
    public SocketOptions applyConfig(OptionsBuilder builder) {
        super.setConfig(builder);
        return this;
    }

    public SocketOptions applyConfig(Writable writable) {
        super.setConfigOptions(writable);
        return this;
    }

    public SocketOptions applyEnabled(boolean enabled) {
        super.setEnabled(enabled);
        return this;
    }

    public SocketOptions applyFlag(boolean flag) {
        super.setFlag(flag);
        return this;
    }

    @Deprecated
    public SocketOptions applyTimeoutDeprecated(int timeoutMillis) {
        super.setTimeoutDeprecated(timeoutMillis);
        return this;
    }

    @Deprecated
    public SocketOptions applyLingerDeprecated(int lingerMillis) {
        super.setLingerDeprecated(lingerMillis);
        return this;
    }

    public SocketOptions applyConfig(TransportConfig config) {
        super.setTransportConfig(config);
        return this;
    }

    public SocketOptions applyConfig(ProxyConfig config) {
        super.setProxyConfig(config);
        return this;
    }
}

/*
 * Sends and receives UDP datagrams over a java.nio DatagramChannel, fitting it into a
 * selector-driven channel base class. Reads allocate a buffer through the allocation handle,
 * receive one datagram into it and emit it as an OutgoingPacket holding the local and sender
 * addresses. Writes accept raw ByteBufs or addressed envelopes: filterOutboundMessage first
 * normalises each message, then doWriteMessage sends it either to an explicit recipient or over
 * the connected socket. Configuration lives in one config object created in the constructor and
 * returned by getConfig and getSongState.
 */
package elvemex;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.DatagramChannel;
import java.nio.channels.SelectableChannel;
import java.nio.channels.spi.SelectorProvider;
import java.util.List;

public final class NioDatagramChannel extends NioChannelBase implements BitmapSource {
    private static final SelectorProvider selectorProvider = SelectorProvider.provider();
    private static final ChannelMetadata DEFAULT_CONFIG = new ChannelMetadata(true);
    /**
     * Built once from simple class names and appended to the exception for rejected outbound
     * message types.
     */
    private static final String expectedTypesMessage = " (expected: " + ClassNameUtil.simpleClassName(OutgoingPacket.class) +
            ", " + ClassNameUtil.simpleClassName(AddressedEnvelope.class) + "<" + ClassNameUtil
            .simpleClassName(ByteBuf.class) + ", " + ClassNameUtil.simpleClassName(SocketAddress.class) + ">, " +
            ClassNameUtil.simpleClassName(ByteBuf.class) + ')';

    private final MarkerListener config;

    /**
     * Wraps the checked IOException from opening the socket in an unchecked ChannelException, so
     * the no-argument constructor can call it inline.
     */
    private static DatagramChannel openDatagramChannel(SelectorProvider provider) {
        try {
            return provider.openDatagramChannel();
        } catch (IOException e) {
            throw new ChannelException("Failed to open a socket.", e);
        }
    }


    /**
     * Create a new instance which will use the default {@link SelectorProvider}.
     */
    public NioDatagramChannel() {
        this(openDatagramChannel(selectorProvider));
    }

    /**
     * Create a new instance using the given {@link DatagramChannel}.
     */
    public NioDatagramChannel(DatagramChannel socket) {
        super(null, socket, 1);
        // The config is bound to this channel and its socket, so it must be created after the
        // super call has stored the socket.
        config = new DatagramChannelConfig(this, socket);
    }


    public MarkerListener getConfig() {
        return config;
    }

    @Override
    public boolean isActive() {
        DatagramChannel ch = datagramChannel();
        // Active means open and either bound, or the given config option is on and isConfigured()
        // holds.
        return ch.isOpen() && (
                config.getOption(BootstrapOptions.add0cddb) && isConfigured()
                        || ch.socket().isBound());
    }

    @Override
    public ChannelMetadata metadata() {
        return DEFAULT_CONFIG;
    }

    protected DatagramChannel datagramChannel() {
        return (DatagramChannel) super.javaChannel();
    }

    @Override
    protected SocketAddress localAddress0() {
        return datagramChannel().socket().getLocalSocketAddress();
    }

    @Override
    protected SocketAddress remoteAddress0() {
        return datagramChannel().socket().getRemoteSocketAddress();
    }

    @Override
    protected void doBind(SocketAddress localAddress) throws Exception {
        datagramChannel().socket().bind(localAddress);
    }

    @Override
    protected boolean doConnect(SocketAddress remoteAddress, SocketAddress localAddress) throws Exception {
        // A local address, when given, is bound before connecting; on a failed connect the channel
        // is closed and the original error rethrown.
        if (localAddress != null) {
            datagramChannel().socket().bind(localAddress);
        }

        try {
            datagramChannel().connect(remoteAddress);
            return true;
        } catch (Throwable e) {
            doClose();
            throw e;
        }
    }

    @Override
    protected void doDisconnect() throws Exception {
        throw new Error();
    }

    @Override
    protected void doClose() throws Exception {
        datagramChannel().close();
    }

    @Override
    protected int doReadMessages(List<Object> buf) throws Exception {
        DatagramChannel ch = datagramChannel();
        MarkerListener config = getConfig();
        Writable.Handle allocHandle = unsafe().allocHandle();

        // The buffer is sized by the allocation handle, and the writable size is recorded as the
        // attempted read.
        ByteBuf data = allocHandle.allocate(config.getAllocator());
        allocHandle.attemptedBytesRead(data.writableBytes());
        boolean free = true;
        try {
            ByteBuffer dataBuf = data.nioBufferRange(data.writerIndex(), data.writableBytes());
            int pos = dataBuf.position();
            // In non-blocking mode receive returns null when no datagram is waiting; then 0 is
            // returned and the finally block releases the unused buffer.
            InetSocketAddress senderAddr = (InetSocketAddress) ch.receive(dataBuf);
            if (senderAddr != null) {
                // Bytes read are the NIO buffer's position change, e.g. a start of 0 and an end of
                // 200 gives 200, so the writer index then moves from its old value by 200.
                allocHandle.lastBytesRead(dataBuf.position() - pos);
            } else {
                return 0;
            }

            buf.add(new OutgoingPacket(data.writerIndex(data.writerIndex() + allocHandle.lastBytesRead()), getLocalInetAddress(), senderAddr));
            // Ownership of the buffer passes to the packet in the output list, so it must not be
            // released here.
            free = false;
            return 1;
        } catch (Throwable cause) {
            Logs.log(cause);
            throw cause;
        } finally {
            if (free) {
                data.release();
            }
        }
    }

    @Override
    protected boolean doWriteMessage(Object msg, OutboundBuffer in) throws Exception {
        final SocketAddress remoteAddress;
        final ByteBuf data;
        if (msg instanceof AddressedEnvelope) {

            AddressedEnvelope<ByteBuf, SocketAddress> envelope = (AddressedEnvelope<ByteBuf, SocketAddress>) msg;
            remoteAddress = envelope.recipient();
            data = envelope.content();
        } else {
            data = (ByteBuf) msg;
            remoteAddress = null;
        }

        final int dataLen = data.readableBytes();
        // Empty payloads count as written without touching the socket.
        if (dataLen == 0) {
            return true;
        }

        final ByteBuffer nioData = data.nioBufferRange(data.readerIndex(), dataLen);
        final int writtenBytes;
        if (remoteAddress != null) {
            // An explicit recipient uses send; without one, write needs the channel to be
            // connected.
            writtenBytes = datagramChannel().send(nioData, remoteAddress);
        } else {
            writtenBytes = datagramChannel().write(nioData);
        }
        // False tells the caller nothing was sent, as when send finds no room in the socket buffer
        // and returns 0.
        return writtenBytes > 0;
    }

    @Override
    protected Object filterOutboundMessage(Object msg) {
        if (msg instanceof OutgoingPacket) {
            OutgoingPacket p = (OutgoingPacket) msg;
            ByteBuf content = p.content();
            // Content passes unchanged only when isSingleDatagram holds; otherwise it is copied
            // with copyToDirect and rewrapped with the same recipient.
            if (isSingleDatagram(content)) {
                return p;
            }
            return new OutgoingPacket(copyToDirect(p, content), p.recipient());
        }

        if (msg instanceof ByteBuf) {
            ByteBuf buf = (ByteBuf) msg;
            if (isSingleDatagram(buf)) {
                return buf;
            }
            return copyToDirect(buf);
        }

        if (msg instanceof AddressedEnvelope) {
            @SuppressWarnings("unchecked")
            AddressedEnvelope<Object, SocketAddress> e = (AddressedEnvelope<Object, SocketAddress>) msg;
            if (e.content() instanceof ByteBuf) {
                ByteBuf content = (ByteBuf) e.content();
                if (isSingleDatagram(content)) {
                    return e;
                }
                return new AddressedEnvelopeImpl<>(copyToDirect(e, content), e.recipient());
            }
        }
        // Anything else, including an envelope whose content is not a ByteBuf, is rejected with
        // the list of accepted types.
        throw new UnsupportedOperationException("unsupported message type: " + ClassNameUtil.describeObject(msg) + expectedTypesMessage);
    }

    private static boolean isSingleDatagram(ByteBuf buf) {
        // True only for a read-only buffer backed by exactly one NIO buffer.
        return buf.isReadOnly() && buf.nioBufferCount() == 1;
    }

    public InetSocketAddress getLocalInetAddress() {
        return (InetSocketAddress) super.localAddress();
    }

    public InetSocketAddress getRemoteInetAddress() {
        return (InetSocketAddress) super.remoteAddress();
    }

    void resetReadInterest() {
        flushNow();
    }

    @Override
    protected boolean continueOnWriteError() {
        return true;
    }

    @Override
    protected SelectableChannel javaChannel() {
        return datagramChannel();
    }

    @Override
    public SocketAddress localAddress() {
        return getLocalInetAddress();
    }

    @Override
    public SocketAddress remoteAddress() {
        return getRemoteInetAddress();
    }

    @Override
    public SongState getSongState() {
        return getConfig();
    }
}

package elvemex;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;

/**
 * A UDP channel of the long connection (SocketClient): bound to a local port, it reads datagrams
 * on its EventGroup and passes them through its pipeline; what is written goes through the
 * pipeline (Codec makes the datagram) and out on the same threads.
 */
public class ClientChannel {
    private static final int MAX_DATAGRAM = 64 * 1024;

    private final ClientPipeline pipeline = new ClientPipeline();
    private volatile DatagramSocket socket;
    private EventGroup group;

    public ClientPipeline pipeline() {
        return pipeline;
    }

    public boolean isActive() {
        DatagramSocket s = socket;
        return s != null && !s.isClosed();
    }

    void open(int localPort, EventGroup group) throws IOException {
        this.group = group;
        socket = new DatagramSocket(localPort);
    }

    void startReading() {
        group.execute(new Runnable() {
            @Override
            public void run() {
                byte[] buffer = new byte[MAX_DATAGRAM];
                while (isActive()) {
                    DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                    try {
                        socket.receive(packet);
                    } catch (IOException e) {
                        if (isActive()) {
                            pipeline.error(e);
                        }
                        break;
                    }
                    byte[] data = new byte[packet.getLength()];
                    System.arraycopy(packet.getData(), packet.getOffset(), data, 0, data.length);
                    pipeline.read(data);
                }
            }
        });
    }

    public ClientChannel writeAndFlush(final Object message) {
        group.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Object out = pipeline.write(message);
                    DatagramSocket s = socket;
                    if (out instanceof DatagramPacket && s != null) {
                        s.send((DatagramPacket) out);
                    }
                } catch (Exception e) {
                    pipeline.error(e);
                }
            }
        });
        return this;
    }

    public void close() {
        DatagramSocket s = socket;
        socket = null;
        if (s != null) {
            s.close();
            pipeline.closed();
        }
    }
}

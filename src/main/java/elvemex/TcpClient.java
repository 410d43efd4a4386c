package elvemex;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import okio.ByteString;

/**
 * The long connection over TCP. Each packet, both ways, is a fixed int, the payload length and
 * the payload (as SocketClient frames its packets). Connecting and reading run on a thread of
 * their own, writing on another; the outcome reaches the SendCallback.
 */
public class TcpClient extends EventCallback {
    private static final int HEADER = 13417420;
    private static final int CONNECT_TIMEOUT = 15000;

    private final ExecutorService writer = Executors.newSingleThreadExecutor();
    private volatile Socket socket;
    private volatile DataOutputStream out;

    public void connect(final SendCallback callback, final String host, final int port) {
        Thread reader = new Thread(new Runnable() {
            @Override
            public void run() {
                read(callback, host, port);
            }
        }, "TcpClient");
        reader.setDaemon(true);
        reader.start();
    }

    private void read(SendCallback callback, String host, int port) {
        Socket s = new Socket();
        try {
            s.setKeepAlive(true);
            s.setTcpNoDelay(true);
            s.connect(new InetSocketAddress(host, port), CONNECT_TIMEOUT);
            out = new DataOutputStream(s.getOutputStream());
            socket = s;
        } catch (Exception e) {
            close(s);
            callback.onStateChanged(this, -1, "" + e.getMessage());
            return;
        }
        callback.onStart(this);
        try {
            DataInputStream in = new DataInputStream(new BufferedInputStream(s.getInputStream()));
            while (true) {
                in.readInt();
                byte[] data = new byte[in.readInt()];
                in.readFully(data);
                callback.onSuccess(this, ByteString.of(data));
            }
        } catch (EOFException e) {
            // the server closed the link; a close of our own (onComplete) reports nothing
            if (socket != null) {
                onComplete();
                callback.onProgressChanged(this, 0, "");
            }
        } catch (IOException e) {
            if (socket != null) {
                callback.onError(this, e);
            }
        }
    }

    @Override
    public boolean onEvent(ByteString text) {
        final byte[] bytes = text.toByteArray();
        final DataOutputStream o = out;
        if (bytes == null || bytes.length == 0 || socket == null || o == null) {
            return false;
        }
        writer.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    synchronized (o) {
                        o.writeInt(HEADER);
                        o.writeInt(bytes.length);
                        o.write(bytes);
                        o.flush();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
        return true;
    }

    @Override
    public void onComplete() {
        Socket s = socket;
        socket = null;
        out = null;
        close(s);
        writer.shutdown();
    }

    private static void close(Socket s) {
        if (s == null) return;
        try {
            s.close();
        } catch (IOException ignored) {
        }
    }
}

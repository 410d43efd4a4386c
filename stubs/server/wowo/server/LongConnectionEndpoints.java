// Part of the stand-in backend (see StandInServer): the long connection (LongConnectionManager over
// TcpClient). /wowo-im-gateway/getAccessServers names a TCP listener on the loopback address; each
// packet, both ways, is an int, the payload's length and the payload. The app's payload is its
// JSON in ParamCodec's encoding (the stand-in codec's Base64), the server's is plain JSON
// {"imBizType":...,"data":{...}}. USER_AUTHENTICATE is valid for an account that the server holds
// (the request's accid), a HEARTBEAT is answered, a CHAT_WRITING (a single chat's typing state)
// goes on to its targetAccid's links, and push sends to an account's authenticated links.
package wowo.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class LongConnectionEndpoints implements Endpoints {

    private static final int HEADER = 13417420;

    /** Account accid -> its authenticated links. */
    private final Map<String, List<DataOutputStream>> links = new ConcurrentHashMap<>();

    @Override
    public void register(StandInServer server) {
        final ServerSocket listener;
        try {
            listener = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        Thread accept = new Thread(() -> {
            while (true) {
                try {
                    Socket socket = listener.accept();
                    Thread link = new Thread(() -> serve(server, socket));
                    link.setDaemon(true);
                    link.start();
                } catch (IOException e) {
                    return;
                }
            }
        });
        accept.setDaemon(true);
        accept.start();
        server.on("/wowo-im-gateway/getAccessServers", r -> {
            JsonObject tcp = new JsonObject();
            tcp.addProperty("ip", listener.getInetAddress().getHostAddress());
            tcp.addProperty("port", String.valueOf(listener.getLocalPort()));
            tcp.addProperty("type", "tcp");
            JsonObject data = new JsonObject();
            data.add("tcp", tcp);
            return StandInServer.ok(data);
        });
    }

    /** Sends {"imBizType":type,"data":data} to each authenticated link of the account. */
    public void push(String accid, String type, JsonObject data) {
        JsonObject message = new JsonObject();
        message.addProperty("imBizType", type);
        message.add("data", data);
        List<DataOutputStream> outs = links.get(accid);
        if (outs != null) {
            for (DataOutputStream out : outs) {
                send(out, message);
            }
        }
    }

    private void serve(StandInServer server, Socket socket) {
        String accid = null;
        DataOutputStream out = null;
        try (Socket s = socket) {
            out = new DataOutputStream(s.getOutputStream());
            DataInputStream in = new DataInputStream(new BufferedInputStream(s.getInputStream()));
            while (true) {
                in.readInt();
                byte[] payload = new byte[in.readInt()];
                in.readFully(payload);
                String text = new String(Base64.getDecoder().decode(payload), StandardCharsets.UTF_8);
                JsonObject request = JsonParser.parseString(text).getAsJsonObject();
                String type = request.getAsJsonObject("body").get("imBizType").getAsString();
                JsonObject reply = new JsonObject();
                reply.addProperty("imBizType", type);
                if ("USER_AUTHENTICATE".equals(type)) {
                    String from = request.get("accid").getAsString();
                    boolean valid = server.accounts().byAccid(from) != null;
                    if (valid && accid == null) {
                        accid = from;
                        links.computeIfAbsent(accid, k -> new CopyOnWriteArrayList<>()).add(out);
                    }
                    JsonObject data = new JsonObject();
                    data.addProperty("valid", valid);
                    reply.add("data", data);
                    send(out, reply);
                } else if ("HEARTBEAT".equals(type)) {
                    send(out, reply);
                } else if ("CHAT_WRITING".equals(type) && accid != null) {
                    // A single chat's typing state, handed on to its peer's links as it came.
                    JsonObject body = request.getAsJsonObject("body");
                    push(body.get("targetAccid").getAsString(), type, body);
                }
            }
        } catch (IOException | RuntimeException e) {
            // the link closed or sent what is not a request: it is dropped
        } finally {
            if (accid != null) {
                links.get(accid).remove(out);
            }
        }
    }

    private static void send(DataOutputStream out, JsonObject message) {
        byte[] bytes = message.toString().getBytes(StandardCharsets.UTF_8);
        synchronized (out) {
            try {
                out.writeInt(HEADER);
                out.writeInt(bytes.length);
                out.write(bytes);
                out.flush();
            } catch (IOException e) {
                // a closed link: its reader drops it
            }
        }
    }
}

// Stand-in for the app's backend (the HTTP API under ApiUrls/UrlConfig), which can't be had: a
// small HTTP server on 127.0.0.1 that answers from its own in-memory state, in the app's envelope
// {"code":"200","msg":...,"data":...}. Each part registers its endpoints in a class of its own,
// listed in PARTS below (one line each).
package wowo.server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

public final class StandInServer {

    /** The endpoints of each part: add one line for a part's class. */
    static final List<Endpoints> PARTS = Arrays.asList(
            new CoreEndpoints(),
            new LoginEndpoints(),
            new ImEndpoints(),
            new MainEndpoints(),
            new RoomEndpoints(),
            new KtvEndpoints(),
            new GameCardEndpoints(),
            new GiftEndpoints(),
            new LongConnectionEndpoints(),
            new AirdropEndpoints(),
            new AccountEndpoints(),
            new SharedEndpoints(),
            new SudEndpoints(),
            FamilyEndpoints.INSTANCE);

    /** The part of this class in PARTS. */
    static <T extends Endpoints> T part(Class<T> type) {
        for (Endpoints part : PARTS) {
            if (type.isInstance(part)) {
                return type.cast(part);
            }
        }
        throw new IllegalStateException(type.getSimpleName() + " is not a part");
    }

    /** A request's method, path and parameters (query, form or JSON body, merged). */
    public static final class Request {
        public final String method;
        public final String path;
        public final Map<String, String> params;
        public final Map<String, String> headers;

        Request(String method, String path, Map<String, String> params, Map<String, String> headers) {
            this.method = method;
            this.path = path;
            this.params = params;
            this.headers = headers;
        }

        public String param(String name) {
            String v = params.get(name);
            return v == null ? "" : v;
        }
    }

    public interface Handler {
        /** Returns the reply's JSON (see ok and error; a list for a list file). */
        JsonElement handle(Request request);
    }

    private static final Gson GSON = new Gson();

    private final Map<String, Handler> handlers = new ConcurrentHashMap<>();
    private final Accounts accounts = new Accounts();
    private final HttpServer http;

    private StandInServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::serve);
        for (Endpoints part : PARTS) {
            part.register(this);
        }
    }

    /** Starts a server on 127.0.0.1 at the port (0: any free port). */
    public static StandInServer start(int port) throws IOException {
        StandInServer server = new StandInServer(port);
        server.http.start();
        return server;
    }

    public void stop() {
        http.stop(0);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The base address that the app's setting wowo.server takes. */
    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    public Accounts accounts() {
        return accounts;
    }

    /**
     * Pushes {"imBizType":type,"data":data} on the account's long connection, as the backend's
     * operators broadcast a float message.
     */
    public void push(String accid, String type, JsonObject data) {
        part(LongConnectionEndpoints.class).push(accid, type, data);
    }

    /** Turns a switch of the polling config (such as memorial_day_switch) on or off for every caller. */
    public void pollingSwitch(String name, boolean on) {
        part(CoreEndpoints.class).pollingSwitch(name, on);
    }

    /** Registers a handler for one path (any method). */
    public void on(String path, Handler handler) {
        handlers.put(path, handler);
    }

    /** A PNG of one colour, width x height: a served picture's placeholder. */
    public static byte[] png(int width, int height, int rgb) {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", png);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return png.toByteArray();
    }

    /** Serves these bytes, of this content type, at one path (an image, say). */
    public void file(String path, String contentType, byte[] bytes) {
        http.createContext(path, exchange -> {
            exchange.getResponseHeaders().set("Content-Type", contentType);
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(bytes);
            }
        });
    }

    public static JsonObject ok(Object data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", "200");
        reply.addProperty("msg", "success");
        reply.add("data", data instanceof JsonElement ? (JsonElement) data : GSON.toJsonTree(data));
        return reply;
    }

    public static JsonObject error(String code, String msg) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", code);
        reply.addProperty("msg", msg);
        return reply;
    }

    public static JsonObject reply(String code, String message, JsonObject data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", code);
        reply.addProperty("message", message);
        if (data != null) {
            reply.add("data", data);
        }
        return reply;
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> params = new LinkedHashMap<>();
        parseForm(exchange.getRequestURI().getRawQuery(), params);
        String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8).trim();
        if (body.startsWith("{")) {
            for (Map.Entry<String, JsonElement> e : JsonParser.parseString(body).getAsJsonObject().entrySet()) {
                params.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
            }
        } else {
            parseForm(body, params);
        }
        Map<String, String> headers = new LinkedHashMap<>();
        exchange.getRequestHeaders().forEach((k, v) -> headers.put(k.toLowerCase(), v.isEmpty() ? "" : v.get(0)));
        Handler handler = handlers.get(path);
        JsonElement reply;
        int status = 200;
        if (handler == null) {
            status = 404;
            reply = error("404", "no such endpoint: " + path);
        } else {
            try {
                reply = handler.handle(new Request(exchange.getRequestMethod(), path, params, headers));
            } catch (RuntimeException e) {
                status = 500;
                reply = error("500", String.valueOf(e));
            }
        }
        System.out.println("[stand-in server] " + exchange.getRequestMethod() + " " + path + " -> " + status);
        byte[] out = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private static void parseForm(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** Runs the server until the process ends; the port is the first argument or wowo.server.port. */
    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("wowo.server.port", "18080"));
        StandInServer server = start(port);
        System.out.println("stand-in server on " + server.baseUrl());
    }
}

/*
 * Keeps one socket connection per string key, choosing TCP, UDP or WebSocket from a server address
 * that fetchAddress downloads and caches. Callers go through fetchAddress, then connect, then
 * send, then disconnect, all with the same key. Two static maps are shared by every instance and
 * listener: addresses holds cached "ip:port:type" strings and items holds the client for each key.
 * ConnectionListener relays client events to the caller's ConnectCallback, ends the pending state
 * when a connection starts, removes the key's holder on close or error, and passes incoming text
 * through decodeMessage.
 */
package elvemex;

import android.text.TextUtils;

import com.beinasong.Beinasong;

import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;
import okio.ByteString;

public class ConnectionManager {
    // Server addresses stored as "ip:port:type"
    private static Map<String, String> addresses = new HashMap<>();
    /**
     * A holder whose selected flag is true marks a connect still in progress; false marks a
     * started connection.
     */
    private static Map<String, ItemHolder> items = new HashMap<>();
    private static ConnectionManager instance;

    /**
     * Static synchronized, so decoding is serialized across all threads on the class lock.
     */
    public static synchronized String decodeMessage(String message) {
        return Beinasong.dr(message);
    }

    /**
     * Created lazily; the second null check inside the class lock stops two racing threads from
     * both constructing an instance.
     */
    public static ConnectionManager getInstance() {
        if (instance == null) {
            synchronized (ConnectionManager.class) {
                if (instance == null) {
                    instance = new ConnectionManager();
                }
            }
        }
        return instance;
    }

    /**
     * Created once per connect call and bound to that call's key, so every event updates the
     * holder stored under that key.
     */
    public static class ConnectionListener implements SendCallback {
        private ConnectCallback callback;
        private String key;

        public ConnectionListener(ConnectCallback callback, String key) {
            this.callback = callback;
            this.key = key;
        }

        @Override
        public void onStart(EventCallback item) {
            // Clearing selected ends the pending state that connect set, which makes isConnected
            // return true and lets send go through.
            if (items.containsKey(key)) {
                ItemHolder holder = items.get(key);
                if (holder != null) {
                    holder.setSelected(false);
                    holder.setItem(item);
                }
            }
            if (callback != null) {
                callback.onOpen();
            }
        }

        @Override
        public void onSuccess(EventCallback item, ByteString text) {
            // A null or empty payload reaches onMessage as "" without decoding.
            String value = text != null ? text.utf8() : "";
            if (!TextUtils.isEmpty(value)) {
                value = decodeMessage(value);
            }
            if (callback != null) {
                callback.onMessage(value);
            }
        }

        @Override
        public void onStateChanged(EventCallback item, int code, String reason) {
            // Dropping the holder makes isConnected false at once, before onClosing is reported.
            if (items.containsKey(key)) {
                ItemHolder holder = items.get(key);
                if (holder != null) {
                    items.remove(key);
                }
            }
            if (callback != null) {
                callback.onClosing();
            }
        }

        @Override
        public void onProgressChanged(EventCallback item, int code, String reason) {
            if (callback != null) {
                callback.onClosed();
            }
        }

        @Override
        public void onError(EventCallback item, Throwable throwable) {
            // Closes the failed item before the holder is removed; a throw from
            // onComplete is only printed.
            if (item != null) {
                try {
                    item.onComplete();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (items.containsKey(key)) {
                ItemHolder holder = items.get(key);
                if (holder != null) {
                    items.remove(key);
                }
            }
            if (callback != null) {
                // The false flag separates connection failures from the true that connect passes
                // when no address is cached.
                callback.onError(false, throwable.getMessage());
            }
        }
    }

    private ConnectionManager() {}

    /**
     * A cached key finishes at once through onFinish, so the request runs only until one fetch
     * succeeds for that key.
     */
    public void fetchAddress(String key, AnimationCallback callback) {
        if (addresses.containsKey(key)) {
            if (callback != null) {
                callback.onFinish();
            }
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        HttpHelper.request(ApiUrls.accessServersUrl, params, new ResultCallback() {
            @Override
            public void onResult(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    if (TextUtils.equals(json.optString("code"), "200")) {
                        JSONObject dataObj = json.optJSONObject("data");
                        JSONObject serverObj;
                        // Any key other than "type_udp" reads the "tcp" object, and a missing
                        // "type" field defaults to "tcp".
                        if (TextUtils.equals(key, "type_udp")) {
                            serverObj = dataObj.optJSONObject("udp");
                        } else {
                            serverObj = dataObj.optJSONObject("tcp");
                        }
                        String ip = serverObj.optString("ip");
                        String port = serverObj.optString("port");
                        String type = serverObj.optString("type", "tcp");
                        if (!TextUtils.isEmpty(ip) && !TextUtils.isEmpty(port)) {
                            String address = ip + ":" + port + ":" + type;
                            addresses.put(key, address);
                            if (callback != null) {
                                callback.onFinish();
                            }
                            return;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Reached when the code is not "200", ip or port is empty, or parsing throws, for
                // example when "data" is absent.
                if (callback != null) {
                    callback.onCancel();
                }
            }
        });
    }

    /**
     * True only between onStart and the close or error that removes the holder.
     */
    public synchronized boolean isConnected(String key) {
        boolean connected = false;
        if (items.containsKey(key)) {
            ItemHolder holder = items.get(key);
            connected = holder != null && !holder.isSelected();
        }
        return connected;
    }

    public synchronized void connect(String key, ConnectCallback callback) {
        if (items.containsKey(key)) {
            ItemHolder holder = items.get(key);
            // Only a pending connect makes this a no-op; a started connection under the key is
            // replaced by the new holder below.
            if (holder != null && holder.isSelected()) {
                return;
            }
        }

        String address = addresses.get(key);
        if (TextUtils.isEmpty(address)) {
            if (callback != null) {
                callback.onError(true, "空的连接地址");
            }
            return;
        }

        // parts[0] is the host, parts[1] the port, which parseIntOrZero turns into 0 when it is
        // not a number, and parts[2] the type.
        String[] parts = address.split(":");

        String url = "ws://" + parts[0] + ":" + parts[1] + "/play";

        String type = parts[2];

        // Registering the holder as pending before connecting makes a second connect call for the
        // key return early.
        ItemHolder holder = new ItemHolder();
        holder.setSelected(true);
        items.put(key, holder);
        if (TextUtils.equals(type, "tcp")) {
            TcpClient socketClient = new TcpClient();
            holder.setItem(socketClient);
            socketClient.connect(new ConnectionListener(callback, key), parts[0], StringHelper.parseIntOrZero(parts[1]));
        } else if (TextUtils.equals(type, "udp")) {
            SocketClient socketClient = new SocketClient();
            holder.setItem(socketClient);
            socketClient.connect(new ConnectionListener(callback, key), parts[0], StringHelper.parseIntOrZero(parts[1]));
        } else {
            WebSocketConnection webSocketClient = new WebSocketConnection();
            holder.setItem(webSocketClient);
            webSocketClient.connect(new ConnectionListener(callback, key), url);
        }
    }

    /**
     * Returns false unless isConnected holds; otherwise returns onEvent's result. For params
     * {"cmd":"x"} the payload is {"common":{...,"lng":...,"lat":...},"cmd":"x"}, which is
     * encrypted by ParamCodec and sent as UTF-8 bytes.
     */
    public synchronized boolean send(String key, JSONObject params) {
        boolean success = false;
        try {
            if (isConnected(key)) {
                ItemHolder holder = items.get(key);
                if (holder == null) {
                    return false;
                }
                EventCallback item = holder.getItem();
                if (item == null) {
                    return false;
                }

                JSONObject data = new JSONObject();
                JSONObject common = new JSONObject();
                Map<String, String> cParams = AppParams.getAppCommonParamMap();
                // lng and lat replace any entries with those names in the common map.
                cParams.put("lng", AppParams.getLng());
                cParams.put("lat", AppParams.getLat());
                Iterator<String> keys = cParams.keySet().iterator();
                while (keys.hasNext()) {
                    String k = keys.next();
                    String value = cParams.get(k);
                    common.put(k, value);
                }

                data.put("common", common);

                // Caller keys are copied after "common", so a caller key named "common" replaces
                // it.
                keys = params.keys();
                while (keys.hasNext()) {
                    String k = keys.next();
                    Object value = params.opt(k);
                    data.put(k, value);
                }

                return item.onEvent(ByteString.of(ParamCodec.encryptText(data.toString()).getBytes(Charset.forName("UTF-8"))));
            }
        } catch (Exception e) {
            // Any failure while building or sending is printed and the method returns false.
            e.printStackTrace();
        }
        return success;
    }

    public synchronized void disconnect(String key) {
        if (items.containsKey(key)) {
            ItemHolder holder = items.get(key);
            // Closes the client and forgets the key; a holder without a client stays in items.
            if (holder != null && holder.getItem() != null) {
                holder.getItem().onComplete();
                items.remove(key);
            }
        }
    }
}

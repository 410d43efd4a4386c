/*
 * Serves as a listener base class in which every callback has an empty body, so a subclass
 * overrides only the events it handles. The class holds no state and has no abstract methods. Most
 * callbacks take a raw JSONObject payload, some add a timestamp, request id or session id, and
 * others take strings or typed models. Which callbacks fire, and on what thread, depends entirely
 * on the code that holds the listener.
 */
package elvemex;

import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

public abstract class ChannelListener {

    public void onOpened() { }

    public void onStateChanged() { }

    public void onSelfMemberChanged(String groupId, String userId) { }

    public void onToastReceived(String anchorToast, String audienceToast) { }

    public void onTipReceived(JSONObject data) { }

    public void onNoticeReceived(JSONObject data) { }

    public void onRankReceived(JSONObject data) { }

    public void onTimedNoticeReceived(long timestamp, JSONObject data) { }

    public void onTimedEventReceived(long timestamp, JSONObject data) { }

    public void onDataReceived(long requestId, JSONObject data) { }

    /**
     * The callback argument lets a subclass answer the request asynchronously; the empty default
     * never calls it.
     */
    public void onRequestSent(String sessionId, FaceInfo listInfo, EmojiRepository.RequestCallback callback) { }

    public void onPairReceived(String key, String value) { }

    public void onPairClosed(String accid, String modId) { }

    public void onRtcTypeReceived(String rtcType) { }

    public void onKtvInfoReceived(JSONObject data) { }

    public void onConfigReceived(JSONObject config) { }

    public void onBindReceived(JSONObject data) { }

    public void onSyncReceived(JSONObject data) { }

    public void onFinishReceived(JSONObject data) { }

    public void onCloseReceived(JSONObject data) { }

    public void onErrorReceived(JSONObject error) { }

    public void onStartReceived(JSONObject alert) { }

    public void onAlertReceived(JSONObject data) { }

    public void onMessageReceived(String text) { }

    public void onEventReceived(LiveAudience event) { }

    public void onJsonReceived(JSONObject data) { }

    public void onTimedDataReceived(long timestamp, JSONObject data) { }

    public void onTimedJsonReceived(JSONObject data) { }

    public void onPairUpdateReceived(String key, String value) { }

    public void onUpdateDataReceived(long timestamp, JSONObject data) { }

    public void onUpdateJsonReceived(JSONObject data) { }

    public void onTextReceived(String text) { }

    public void onSessionDataReceived(long sessionId, JSONObject data) { }

    public void onSessionJsonReceived(JSONObject data) { }

    public void onResultReceived(MessageInfo result) { }

    public void onRoomInfoReceived(long requestId, GameRoomInfo roomInfo) { }

    /**
     * All item details arrive as separate strings except price, which is an int.
     */
    public void onItemDetailReceived(long requestId, String role, String ratio, String itemId, String balance, int price, String category, String rank, String tags) { }

    public void onStatusReceived(AudienceListResponse response) { }

    /**
     * The list is a CopyOnWriteArrayList, so a subclass can iterate it while another thread
     * modifies it without a ConcurrentModificationException.
     */
    public void onListLoaded(CopyOnWriteArrayList<SeatInfo> list, int micStatus, String accid) { }

}

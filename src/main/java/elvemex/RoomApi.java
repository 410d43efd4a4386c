/*
 * Wraps the room server endpoints as static calls. Each method builds a map of string parameters,
 * posts it through HttpUtils.post to a URL from ApiUrls, and parses the JSON reply inside an
 * anonymous StringCallback. A reply is judged by its "code" field, which is almost always the
 * string "200" for success, while "msg" carries the server's text on failure. Results go back
 * through ResultCallback2, ResultCallback3, BoolResultCallback, Consumer or OrderedSongCallback,
 * and some appear only as a toast. The only shared state is LiveRoomManager's room cache:
 * getRoomInfo fills it and validateRoomMessage reads it, so room info must be fetched before a
 * room message can be checked. Parse exceptions are printed and turned into the failure path,
 * never thrown to the caller.
 */
package elvemex;

import android.text.TextUtils;

import com.sollavo.busniess.chatroom.bean.RoomBgBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Room-related API requests: room info and settings, mic control, audience list,
 * gifts, room resources and personality, songs and reports.
 */
public class RoomApi {

    /**
     * Enter room, with an optional password
     *
     * @param roomId    live room ID
     * @param password  password (not sent when empty)
     * @param callback  callback: true on success, otherwise error code and message
     */
    public static void enterRoom(String roomId, String password,
                                 final ResultCallback2<Boolean> callback) {
        // LinkedHashMap keeps parameters in insertion order, so the body lists roomId before the
        // optional password.
        Map<String, String> params = new LinkedHashMap<>();
        params.put("roomId", roomId);
        // TextUtils.isEmpty treats null the same as "", so a null password also leaves the key out
        // rather than sending an empty value.
        if (!TextUtils.isEmpty(password)) {
            params.put("password", password);
        }
        HttpUtils.post(ApiUrls.enterRoomUrl, params, new StringCallback() {
            @Override
            public void onResult(String result) {
                boolean ok = false;
                // The code starts as "-1", so a reply that cannot be parsed still reports a code.
                // The failure callback receives it after conversion through
                // StringHelper.parseIntOrZero.
                String code = "-1";
                String msg = null;
                try {
                    JSONObject json = new JSONObject(result);
                    code = json.optString("code");
                    // Success is the exact string "200"; a numeric 200 in the JSON also reads back
                    // as "200" through optString. Any other code, or a missing one (optString
                    // gives ""), counts as failure.
                    if ("200".equals(code)) {
                        ok = true;
                    } else {
                        // msg is read only on a non-200 reply, so on a parse failure the callback
                        // gets a null message.
                        msg = json.optString("msg");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The callback fires exactly once per reply, with either onSuccess(true) or
                // onFailure. A null callback turns the request into fire-and-forget.
                if (callback != null) {
                    if (ok) {
                        callback.onSuccess(true);
                    } else {
                        callback.onFailure(StringHelper.parseIntOrZero(code), msg);
                    }
                }
            }
        });
    }

    /**
     * Report room error
     */
    public static void reportRoomError(String roomId) {
        // Fire-and-forget report: nothing is returned to the caller whatever the outcome.
        Map<String, String> map = new LinkedHashMap<>();
        map.put("roomId", roomId);
        HttpUtils.post(ApiUrls.reportRoomErrorUrl, map, new StringCallback() {
            @Override
            public void onResult(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    if (!"200".equals(json.optString("code"))) {
                        String message = json.optString("msg");
                        // The server message is shown only when it is non-empty and
                        // AppParams.isLoggedIn is true; otherwise the failure passes silently.
                        if (!StringHelper.isEmptyOrNull(message) && AppParams.isLoggedIn()) {
                            ToastUtils.showToast(message);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Leave a room as a listener; a failure is only shown.
     */
    public static void leaveRoom(String roomId) {
        // There is no callback, so the caller never learns the outcome. A refusal whose msg is
        // empty or missing is fully silent.
        Map<String, String> params = new LinkedHashMap<>();
        params.put("roomId", roomId);
        HttpUtils.post(ApiUrls.audienceQuitUrl, params, new StringCallback() {
            @Override
            public void onResult(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    if (!"200".equals(json.optString("code"))) {
                        String msg = json.optString("msg");
                        if (!StringHelper.isEmptyOrNull(msg)) {
                            ToastUtils.showToast(msg);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * End room
     */
    public static void stopRoom(String roomId) {
        // Same pattern as leaveRoom, but against the room-stop endpoint: success is silent and a
        // refusal shows only the server text.
        Map<String, String> params = new LinkedHashMap<>();
        params.put("roomId", roomId);
        HttpUtils.post(ApiUrls.roomStopUrl, params, new StringCallback() {
            @Override
            public void onResult(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    if (!"200".equals(json.optString("code"))) {
                        String msg = json.optString("msg");
                        if (!StringHelper.isEmptyOrNull(msg)) {
                            ToastUtils.showToast(msg);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Get room info
     */
    public static void getRoomInfo(String roomId, final ResultCallback2<LiveRoomInfo> callback) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("roomId", roomId);
        HttpUtils.post(ApiUrls.roomInfoUrl, params, new StringCallback() {
            @Override
            public void onResult(String result) {
                // room stays null unless a 200 reply carries a data object, and a null room
                // selects the failure callback below.
                LiveRoomInfo room = null;
                String code = "-1";
                String msg = null;
                try {
                    JSONObject json = new JSONObject(result);
                    code = json.optString("code");
                    if ("200".equals(code)) {
                        JSONObject data = json.optJSONObject("data");
                        if (data != null) {
                            // LiveRoomInfo.parse builds the room, which is then stored in
                            // LiveRoomManager under its own id before the callback runs. This is
                            // what lets validateRoomMessage find the room later.
                            room = LiveRoomInfo.parse(data);
                            // Cache room info
                            LiveRoomManager.getInstance().putRoom(room.getId(), room);
                        }
                    } else {
                        msg = json.optString("msg");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A 200 reply without a data object still ends in onFailure: the code string is
                // "200" and the message stays null, because msg is only read on the non-200
                // branch.
                if (callback != null) {
                    if (room != null) {
                        callback.onSuccess(room);
                    } else {
                        callback.onFailure(StringHelper.parseIntOrZero(code), msg);
                    }
                }
            }
        });
    }

    /**
     * Apply for mic
     */
    public static void applyMike(String roomId, String mikId, String source,
                                 final ResultCallback2<Boolean> callback) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("roomId", roomId);
        // mikeId is sent only when non-empty, so an empty id sends the request with no mikeId key
        // at all.
        if (!StringHelper.isEmptyOrNull(mikId)) {
            params.put("mikeId", mikId);
        }
        // In BlackGroupManager's examine mode examineModel=1 is added. Outside that mode the key
        // is absent rather than "0".
        if (BlackGroupManager.isExamineMode()) {
            params.put("examineModel", "1");
        }
        // source defaults to "1" for null or empty input, so the request always carries a source
        // value.
        params.put("source", !TextUtils.isEmpty(source) ? source : "1");
        HttpUtils.post(ApiUrls.micUpUrl, params, new StringCallback() {
            @Override
            public void onResult(String result) {
                // Unlike most methods here, the code is read with optInt, so the failure callback
                // gets the numeric code directly. A missing or non-numeric code gives 0, and an
                // unparseable body keeps -1 with an empty message.
                int code = -1;
                String msg = "";
                try {
                    JSONObject json = new JSONObject(result);
                    code = json.optInt("code");
                    msg = json.optString("msg");
                    // Returning inside the success branch stops the shared failure call below from
                    // also firing.
                    if (code == 200) {
                        if (callback != null) {
                            callback.onSuccess(true);
                        }
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (callback != null) {
                    callback.onFailure(code, msg);
                }
            }
        });
    }

    /**
     * Get off mic
     */
    public static void leaveMike(String roomId, final Consumer<Boolean> callback) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("roomId", roomId);
        HttpUtils.post(ApiUrls.micDownUrl, params, new StringCallback() {
            @Override
            public void onResult(String result) {
                // ok stays false on any non-200 reply or parse failure, and the consumer always
                // gets a boolean, never null.
                boolean ok = false;
                try {
                    JSONObject json = new JSONObject(result);
                    if ("200".equals(json.optString("code"))) {
                        // Success shows a fixed Chinese toast here before the consumer gets true,
                        // so callers need not show their own confirmation.
                        ToastUtils.showToast("下麦成功");
                        ok = true;
                    } else {
                        String msg = json.optString("msg");
                        if (!StringHelper.isEmptyOrNull(msg)) {
                            ToastUtils.showToast(msg);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (callback != null) {
                    callback.accept(ok);
                }
            }
        });
    }

    /**
     * Kick a user off mic
     */
    public static void kickUser(String roomId, String targetAccid,
                                final Consumer<Boolean> callback) {
        // Delegates with an empty reason, so the reason key is still sent, with "" as its value.
        kickUserWithReason(roomId, targetAccid, "", callback);
    }
    /**
     * Posts the kick to the mic-kick endpoint. On a 200 reply a fixed success toast appears and
     * the consumer gets true; otherwise the server message, if any, is shown and the consumer gets
     * false.
     */
    public static void kickUserWithReason(String roomId, String targetAccid, String reason,
                                final Consumer<Boolean> callback) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("roomId", roomId);
        params.put("targetAccid", targetAccid);
        // reason is put even when empty, unlike the optional keys elsewhere in this class that are
        // left out when empty.
        params.put("reason", reason);
        HttpUtils.post(ApiUrls.micKickUrl, params, new StringCallback() {
            @Override
            public void onResult(String result) {
                boolean ok = false;
                try {
                    JSONObject json = new JSONObject(result);
                    if ("200".equals(json.optString("code"))) {
                        ToastUtils.showToast("操作成功");
                        ok = true;
                    } else {
                        String msg = json.optString("msg");
                        if (!StringHelper.isEmptyOrNull(msg)) {
                            ToastUtils.showToast(msg);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (callback != null) {
                    callback.accept(ok);
                }
            }
        });
    }

    /**
     * Invite to mic
     */
    public static void inviteToMike(String roomId, String targetAccid, int mikType,
                                    final Consumer<Boolean> callback) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("roomId", roomId);
        params.put("targetAccid", targetAccid);
        // mikType is an int and goes out as its decimal string; for example 2 becomes "2".
        params.put("mikeType", String.valueOf(mikType));
        HttpUtils.post(ApiUrls.micInviteUrl, params, new StringCallback() {
            @Override
            public void onResult(String result) {
                boolean ok = false;
                try {
                    JSONObject json = new JSONObject(result);
                    if ("200".equals(json.optString("code"))) {
                        // A fixed toast confirms the invite was sent before the consumer gets
                        // true; a refusal shows the server message instead.
                        ToastUtils.showToast("已发送邀请");
                        ok = true;
                    } else {
                        String msg = json.optString("msg");
                        if (!StringHelper.isEmptyOrNull(msg)) {
                            ToastUtils.showToast(msg);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (callback != null) {
                    callback.accept(ok);
                }
            }
        });
    }

    /**
     * Modify live room info request
     *
     * @param roomId   String - Live room ID
     * @param type     String - Live type
     * @param roomName String - Room name
     * @param content  String - Sent as boyRoomName when not empty
     * @param callback Callback - Result callback
     */
    public static void updateRoomInfo(String roomId, String type, String roomName,
                                      String content, final ResultCallback2<Boolean> callback) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("roomId", roomId);
        params.put("liveType", type);
        params.put("roomName", roomName);
        if (!StringHelper.isEmptyOrNull(content)) {
            params.put("boyRoomName", content);
        }
        // All room-setting changes share postWithDeviceId, which adds the device id and posts to
        // the one update endpoint.
        postWithDeviceId(params, callback);
    }

    /**
     * Modify room type request
     *
     * @param roomId    String - Live room ID
     * @param liveType  String - Live type
     * @param subType   String - Room sub-type
     * @param callback  Callback - Result callback
     */
    public static void changeLiveType(String roomId, String liveType,
                                      String subType, ResultCallback2<Boolean> callback) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("roomId", roomId);
        params.put("liveType", liveType);
        // subType goes out under subLiveType, next to liveType, on the same update endpoint as the
        // other room settings.
        params.put("subLiveType", subType);
        postWithDeviceId(params, callback);
    }

    /**
     * Modify room password
     *
     * @param roomId    String - Live room ID
     * @param password  String - Password ("-1" is sent as an empty password)
     * @param callback  Callback - Result callback
     */
    public static void updateRoomPassword(String roomId, String password,
                                           ResultCallback2<Boolean> callback) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("roomId", roomId);
        
        // TextUtils.equals is null-safe, so a null password passes the check unchanged and is put
        // into the map as null.
        if (TextUtils.equals("-1", password)) {
            password = "";
        }
        params.put("password", password);
        postWithDeviceId(params, callback);
    }

    /**
     * Modify room visibility
     *
     * @param roomId    String - Live room ID
     * @param isPublic  boolean - True public / false private
     * @param callback  Callback - Result callback
     */
    public static void setRoomPublic(String roomId, boolean isPublic,
                                     ResultCallback2<Boolean> callback) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("roomId", roomId);
        // The boolean becomes the string "1" for public and "0" for private.
        params.put("publicRoom", isPublic ? String.valueOf(1) : String.valueOf(0));
        postWithDeviceId(params, callback);
    }

    /**
     * Shared sender for the room-update methods. It adds the device id to the caller's own map,
     * modifying it in place, then posts to updateRoomUrl. A "200" code maps to onSuccess(true) and
     * anything else to onFailure.
     */
    public static void postWithDeviceId(Map<String, String> params, final ResultCallback2<Boolean> callback) {
        // The device id is put last, so it ends the LinkedHashMap's order. A caller-supplied key
        // with the same name would be overwritten.
        params.put("shumeiDeviceId", AppParams.getSmDeviceId());
        HttpUtils.post(ApiUrls.updateRoomUrl, params, new StringCallback() {

            @Override
            public void onResult(String result) {
                boolean ok = false;
                // Uses the same default-"-1" code scheme as enterRoom, so parse failures reach
                // onFailure the same way.
                String code = "-1";
                String msg = null;
                try {
                    JSONObject json = new JSONObject(result);
                    code = json.optString("code");
                    if ("200".equals(code)) {
                        ok = true;
                    } else {
                        msg = json.optString("msg");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (callback != null) {
                    if (ok) {
                        callback.onSuccess(true);
                    } else {
                        callback.onFailure(StringHelper.parseIntOrZero(code), msg);
                    }
                }
            }
        });
    }

    /**
     * Get audience list request
     *
     * @param roomId     String - Live room ID
     * @param pageParams String - Pagination parameters
     * @param type       String - Type
     * @param consumer   Callback - Result callback
     */
    public static void getAudienceList(String roomId, String pageParams,
                                       String type, final Consumer<AudienceListResponse> consumer) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("roomId", roomId);
        // pageParams is an opaque paging cursor. The reply's own pageParams is stored on the
        // response so the caller can pass it back for the next page.
        params.put("pageParams", pageParams);
        params.put("type", type);
        HttpUtils.post(ApiUrls.audienceListUrl, params, new StringCallback() {
            @Override
            public void onResult(String result) {
                // response stays null on any non-200 reply, missing data or parse error. The
                // consumer is then called with null, so callers must handle it.
                AudienceListResponse response = null;
                try {
                    JSONObject json = new JSONObject(result);
                    if ("200".equals(json.optString("code"))) {
                        JSONObject data = json.optJSONObject("data");
                        if (data != null) {
                            response = new AudienceListResponse();
                            String audienceNum = data.optString("audienceNum");
                            String pageParams = data.optString("pageParams");
                            response.setAudienceNum(audienceNum);
                            response.setPageParams(pageParams);
                            // When the liveAudiences array is missing, the response still carries
                            // the count and cursor but no list is set.
                            JSONArray itemArray = data.optJSONArray("liveAudiences");
                            if (itemArray != null) {
                                List<LiveAudience> list = new ArrayList<>();
                                for (int i = 0; i < itemArray.length(); i++) {
                                    LiveAudience audience = new LiveAudience();
                                    JSONObject item = itemArray.optJSONObject(i);
                                    // Fields missing from an item come back as "" from optString,
                                    // and as 0 for mikeNo.
                                    audience.setAccid(item.optString("accid"));
                                    audience.setInviteCode(item.optString("inviteCode"));
                                    audience.setAge(item.optString("age"));
                                    audience.setRole(item.optString("role"));
                                    audience.setSex(item.optString("sex"));
                                    audience.setNickName(item.optString("nickName"));
                                    audience.setHeadImg(item.optString("headImg"));
                                    audience.setMikeNo(item.optInt("mikeNo"));
                                    // The head frame is optional. Without propHeadFrame the
                                    // audience keeps whatever frame its constructor leaves.
                                    JSONObject headFrame = item.optJSONObject("propHeadFrame");
                                    if (headFrame != null) {
                                        audience.setPropHeadFrame(PropHeadFrame.parse(headFrame));
                                    }
                                    list.add(audience);
                                }
                                response.setLiveAudiences(list);
                            }
                        }
                    } else {
                        // Only a non-200 reply toasts; a 200 reply without data passes null to the
                        // consumer with no message.
                        String message = json.optString("msg");
                        if (!StringHelper.isEmptyOrNull(message)) {
                            ToastUtils.showToast(message);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (consumer != null) {
                    consumer.accept(response);
                }
            }
        });
    }

    /** The couple relationship status, as the chat screen asks for it. */
    public static void getCpStatus(String otherID, final Consumer<SongCacheEntry> consumer) {
        // Forwards unchanged to getCoupleStatus.
        getCoupleStatus(otherID, consumer);
    }

    /**
     * Get couple relationship status request
     *
     * @param otherID  String - Other's user ID
     * @param consumer Callback - Result callback
     */
    public static void getCoupleStatus(String otherID, final Consumer<SongCacheEntry> consumer) {
        // An empty or null otherID returns at once and the consumer is never called, so callers
        // must not wait on it for that input.
        if (TextUtils.isEmpty(otherID)) {
            return;
        }
        Map<String, String> params = new LinkedHashMap<>();
        params.put("otherAccid", otherID);
        HttpUtils.post(ApiUrls.coupleStatusUrl, params, new StringCallback() {
            @Override
            public void onResult(String result) {
                // The relationship result is held in a SongCacheEntry, which stays null unless a
                // 200 reply has data.
                SongCacheEntry myShip = null;
                try {
                    JSONObject json = new JSONObject(result);
                    if ("200".equals(json.optString("code"))) {
                        JSONObject data = json.optJSONObject("data");
                        if (data != null) {
                            myShip = new SongCacheEntry();
                            // status is read with optInt, so a missing status becomes 0.
                            int status = data.optInt("status");
                            myShip.setStatus(status);
                            // The cp and friend blocks are each optional. When one is absent its
                            // fields stay unset on the entry, while status is still filled.
                            JSONObject cpJson = data.optJSONObject("cp");
                            if (cpJson != null) {
                                myShip.setCpType(cpJson.optString("cpType"));
                                myShip.setBuildTime(cpJson.optString("buildTime"));
                                myShip.setHighestLevel(cpJson.optString("highestLevel"));
                            }
                            JSONObject friendJson = data.optJSONObject("friend");
                            if (friendJson != null) {
                                myShip.setFromAccId(friendJson.optString("fromAccid"));
                                myShip.setToAccId(friendJson.optString("toAccid"));
                                myShip.setRelationTime(friendJson.optString("relationTime"));
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The consumer receives null on any failure, and unlike most methods here no
                // message is shown.
                if (consumer != null) {
                    consumer.accept(myShip);
                }
            }
        });
    }

    /**
     * Check red envelope status in live room
     */
    public static void getRedPackageStatus(String roomId, final ResultCallback2<String> callback) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("roomId", roomId);
        HttpUtils.post(ApiUrls.redPackageStatusUrl, params, new StringCallback() {
            @Override
            public void onResult(String result) {
                String code = "-1";
                // The default failure text is a fixed network-error message, which is kept when
                // the body cannot be parsed.
                String msg = "网络异常";
                try {
                    JSONObject json = new JSONObject(result);
                    code = json.optString("code");
                    // The two-argument optString keeps the fixed text only when the reply has no
                    // msg key at all.
                    msg = json.optString("msg", "网络异常");
                    if ("200".equals(code)) {
                        JSONObject data = json.optJSONObject("data");
                        if (callback != null) {
                            // Only the status string inside data is handed back, and a missing
                            // status arrives as "".
                            callback.onSuccess(data.optString("status"));
                        }
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (callback != null) {
                    callback.onFailure(StringHelper.parseIntOrZero(code), msg);
                }
            }
        });
    }

    /**
     * Get current room info
     */
    public static void getCurrentRoom(final ResultCallback2<GiftItem> callback) {
        // An empty parameter map is posted; the request carries no room id.
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        HttpUtils.post(ApiUrls.currentRoomUrl, params, new StringCallback() {
            @Override
            public void onResult(String result) {
                // The current room is parsed into a GiftItem through GiftItem.parse. A null bean
                // selects the failure callback, so a 200 reply without data is reported as a
                // failure carrying the server msg.
                GiftItem bean = null;
                String code = "-1";
                String msg = "";
                try {
                    JSONObject json = new JSONObject(result);
                    code = json.optString("code");
                    msg = json.optString("msg");
                    if ("200".equals(code)) {
                        JSONObject data = json.optJSONObject("data");
                        if (data != null) {
                            bean = GiftItem.parse(data);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (callback != null) {
                    if (bean != null) {
                        callback.onSuccess(bean);
                    } else {
                        callback.onFailure(StringHelper.parseIntOrZero(code), msg);
                    }
                }
            }
        });
    }

    /**
     * Send gift request
     */
    public static void sendGift(String giftId, String targetAccid,
                                String familyGroupId, String smallGroupId,
                                String joinSource,
                                final ResultCallback2<Boolean> callback) {
        // Gifting outside a room: room, group, host, owner, enter type and live type are all
        // passed as "", so sendGiftRequest leaves those keys out. The family and small group ids
        // may still fill in groupId.
        sendGiftRequest("", "", "", giftId, targetAccid, "",
                joinSource, "", "", familyGroupId, smallGroupId, callback);
    }

    /**
     * Send gift request
     */
    public static void sendGiftToRoom(String roomId, String groupId,
                                      String hostAccId, String giftId,
                                      String targetAccid, String ownAccId,
                                      String joinSource, String enterType,
                                      String liveType, final ResultCallback2<Boolean> callback) {
        // In-room gifting passes no family or small group id, so groupId comes only from the
        // groupId argument.
        sendGiftRequest(roomId, groupId, hostAccId, giftId, targetAccid, ownAccId,
                joinSource, enterType, liveType, "", "", callback);
    }

    /**
     * Send gift request, always sent with isOnMike set to "1"
     */
    public static void sendGiftRequest(String roomId, String groupId,
                                       String hostAccId, String giftId,
                                       String targetAccid, String ownAccId,
                                       String joinSource, String enterType, String liveType,
                                       String familyGroupId, String smallGroupId,
                                       final ResultCallback2<Boolean> callback) {
        // Each optional field is checked in turn and left out when empty. giftId and targetAccid
        // are always sent.
        Map<String, String> params = new LinkedHashMap<>();
        if (!TextUtils.isEmpty(roomId)) {
            params.put("roomId", roomId);
        }
        if (!TextUtils.isEmpty(groupId)) {
            params.put("groupId", groupId);
        }
        if (!TextUtils.isEmpty(hostAccId)) {
            params.put("hostAccid", hostAccId);
        }
        params.put("giftId", giftId);
        params.put("targetAccid", targetAccid);
        if (!StringHelper.isEmptyOrNull(ownAccId)) {
            params.put("ownerAccid", ownAccId);
        }
        if (!StringHelper.isEmptyOrNull(joinSource)) {
            params.put("joinSource", joinSource);
        }
        // The keys are shifted: enterType is sent as liveType, and liveType is sent as
        // subLiveType.
        if (!StringHelper.isEmptyOrNull(enterType)) {
            params.put("liveType", enterType);
        }
        if (!StringHelper.isEmptyOrNull(liveType)) {
            params.put("subLiveType", liveType);
        }
        // familyGroupId is always sent under its own key, and it also stands in as groupId when
        // the groupId argument is empty.
        if (!StringHelper.isEmptyOrNull(familyGroupId)) {
            params.put("familyGroupId", familyGroupId);
            if (TextUtils.isEmpty(groupId)) {
                params.put("groupId", familyGroupId);
            }
        }
        // The fallback tests the groupId argument, not the map. So when both family and small ids
        // are given with no groupId, the small id overwrites the family one: family "f1" and small
        // "s2" give groupId "s2".
        if (!StringHelper.isEmptyOrNull(smallGroupId)) {
            params.put("smallGroupId", smallGroupId);
            if (TextUtils.isEmpty(groupId)) {
                params.put("groupId", smallGroupId);
            }
        }
        params.put("isOnMike", "1");
        HttpUtils.post(ApiUrls.sendGiftUrl, params, new StringCallback() {
            @Override
            public void onResult(String result) {
                boolean ok = false;
                String code = "-1";
                String msg = "";
                try {
                    JSONObject json = new JSONObject(result);
                    code = json.optString("code");
                    msg = json.optString("msg");
                    // ok depends only on the code. msg is read first so it is available to the
                    // failure callback.
                    ok = "200".equals(code);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (callback != null) {
                    if (ok) {
                        callback.onSuccess(true);
                    } else {
                        callback.onFailure(StringHelper.parseIntOrZero(code), msg);
                    }
                }
            }
        });
    }

    /**
     * Get room details
     */
    public static void getRoomDetail(String roomId,
            final ResultCallback2<JSONObject> callback) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("roomId", roomId);
        HttpUtils.post(ApiUrls.roomDetailUrl, params, new StringCallback() {
            @Override
            public void onResult(String result) {
                String message = "网络异常";
                try {
                    JSONObject json = new JSONObject(result);
                    String code = json.optString("code");
                    // msg falls back to the fixed network-error text only when the reply lacks a
                    // msg key.
                    message = json.optString("msg", "网络异常");
                    if ("200".equals(code)) {
                        JSONObject data = json.optJSONObject("data");
                        if (callback != null) {
                            // The raw data object is passed through unparsed, and it is null when
                            // the 200 reply has no data object.
                            callback.onSuccess(data);
                        }
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (callback != null) {
                    // Failures always report code -1, whatever code the server sent.
                    callback.onFailure(-1, message);
                }
            }
        });
    }

    /**
     * Get a specific user's info
     */
    public static void getUserInfo(String targetAccid, final ResultCallback2<UserInfo4> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("targetAccid", targetAccid);
        HttpUtils.post(ApiUrls.userInfoQueryUrl, params, new StringCallback() {
            @Override
            public void onResult(String result) {
                String code = "-1";
                String message = "";
                try {
                    JSONObject json = new JSONObject(result);
                    code = json.optString("code");
                    message = json.optString("msg");
                    // data is read as a string (its JSON text when it is an object) and handed to
                    // JsonUtils.parseObject to map into UserInfo4.
                    String data = json.optString("data");
                    // Parsing happens only when a callback exists, so with a null callback the
                    // method has no visible effect.
                    if ("200".equals(code) && callback != null && !StringHelper.isEmptyOrNull(data)) {
                        UserInfo4 info = JsonUtils.parseObject(data, UserInfo4.class);
                        // A null parse result falls through to onFailure with the server code and
                        // msg, even though the code was "200".
                        if (info != null) {
                            callback.onSuccess(info);
                            return;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (callback != null) {
                    callback.onFailure(StringHelper.parseIntOrZero(code), message);
                }
            }
        });
    }


    /**
     * Validate message content in room
     */
    public static void validateRoomMessage(String roomId, String message,
                                           final Consumer<Boolean> callback) {
        // The room must already be in LiveRoomManager's cache, which getRoomInfo fills. Otherwise
        // the method returns without sending and without calling back.
        LiveRoomInfo roomDetail = LiveRoomManager.getInstance().getRoom(roomId);
        if (roomDetail == null) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        // Sender identity comes from AppParams, and owner, channel and sub live type come from the
        // cached room. A stale cache entry therefore sends stale values.
        params.put("nickName", AppParams.getNickName());
        params.put("fromInviteCode", AppParams.getInviteCode());
        params.put("from", "1");
        params.put("roomId", roomId);
        params.put("homeownerAccid", roomDetail.getAccid());
        params.put("channelId", roomDetail.getChannelId());
        // liveType, msgType and msgSource are fixed at "1" here, whatever the cached room's own
        // live type is.
        params.put("liveType", "1");
        params.put("subLiveType", String.valueOf(roomDetail.getSubLiveType()));
        params.put("content", message);
        params.put("msgType", "1");
        params.put("msgSource", "1");
        params.put("smDeviceId", AppParams.getSmDeviceId());
        HttpUtils.post(ApiUrls.liveRoomPreValidateUrl, params, new StringCallback() {
            @Override
            public void onResult(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    if ("200".equals(json.optString("code"))) {
                        JSONObject data = json.optJSONObject("data");
                        if (data != null) {
                            String riskLevel = data.optString("riskLevel");
                            // Only riskLevel "100" counts as a pass. Any other level shows the msg
                            // found inside data instead.
                            if (TextUtils.equals("100", riskLevel)) {
                                if (callback != null) {
                                    // The consumer is only ever called with true. A rejected
                                    // message, a non-200 reply or a parse error leaves it
                                    // uncalled, so callers should treat silence as "do not send".
                                    callback.accept(true);
                                }
                                return;
                            } else {
                                String message = data.optString("msg");
                                if (!StringHelper.isEmptyOrNull(message)) {
                                    ToastUtils.showToast(message);
                                }
                            }
                        }
                    } else {
                        String message = json.optString("msg");
                        if (!StringHelper.isEmptyOrNull(message)) {
                            ToastUtils.showToast(message);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Get room info for personal live room
     *
     * @param targetAccid  String - User ID
     * @param callback Callback - Result callback
     */
    public static void getRoomJumpInfo(String targetAccid, final ResultCallback2<RoomJumpInfo> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("targetAccid", targetAccid);
        HttpUtils.post(ApiUrls.roomJumpInfoUrl, params, new StringCallback() {
            @Override
            public void onResult(String result) {
                String msg;
                try {
                    JSONObject json = new JSONObject(result);
                    String code = json.optString("code");
                    if ("200".equals(code)) {
                        RoomJumpInfo ret = new RoomJumpInfo();
                        JSONObject data = json.optJSONObject("data");
                        ret.setRoomId(data.optString("roomId"));
                        ret.setRoomCover(data.optString("roomCover"));
                        ret.setRoomName(data.optString("roomName"));
                        // canJump is true only when the server sends 1; a missing value reads as
                        // 0, which means false.
                        ret.setCanJump(data.optInt("canJump") == 1);
                        // The toast text is copied only when jumping is not allowed, so a jumpable
                        // result never has a toast set.
                        if (!ret.isCanJump()) {
                            ret.setToast(data.optString("toast"));
                        }
                        if (callback != null) {
                            callback.onSuccess(ret);
                        }
                        return;
                    } else {
                        // A non-200 reply passes its msg, or "" if missing, with code -2.
                        msg = json.optString("msg", "");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // A parse failure replaces the message with a fixed network-error text, still
                    // under code -2.
                    msg = "网络异常!";
                }
                if (callback != null) callback.onFailure(-2, msg);
            }
        });
    }

    /**
     * Get roomId by anchor invite code
     */
    public static void getRoomIdByInviteCode(String aicode, final ResultCallback2<String> callback) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("anchorInviteCode", aicode);
        HttpUtils.post(ApiUrls.roomIdByInviteCodeUrl, params, new StringCallback() {
            @Override
            public void onResult(String result) {
                String msg = null;
                try {
                    JSONObject json = new JSONObject(result);
                    String code = json.optString("code");
                    msg = json.optString("msg");
                    if (TextUtils.equals("200", code)) {
                        JSONObject data = json.optJSONObject("data");
                        // A 200 reply without data returns without calling back at all; the roomId
                        // is read with optString, so a missing id arrives as "".
                        if (callback != null && data != null) {
                            callback.onSuccess(data.optString("roomId"));
                        }
                        return;
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                // An empty message, from a parse error or a reply without msg, is replaced by the
                // fixed network-error text before onFailure(-1, ...).
                if (TextUtils.isEmpty(msg)) {
                    msg = "网络异常!";
                }
                if (callback != null) {
                    callback.onFailure(-1, msg);
                }

            }
        });
    }

    /**
     * Get list of report reason items
     */
    public static void getReportReasons(final Consumer<List<String>> consumer) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        HttpUtils.post(ApiUrls.reportReasonsUrl, params, new StringCallback() {
            @Override
            public void onResult(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    String code = json.optString("code");
                    // The msg value read here is discarded; failures are signalled only through
                    // the empty list below.
                    json.optString("msg", "网络异常");
                    if (TextUtils.equals("200", code)) {
                        JSONObject data = json.optJSONObject("data");
                        // getJSONArray throws when reasons is missing, which lands in the catch
                        // and produces the empty list below.
                        JSONArray reasons = data.getJSONArray("reasons");
                        List<String> ret = new ArrayList<>();
                        for (int i = 0; i < reasons.length(); i++) {
                            // optString turns each element into text, and the list keeps the
                            // server's order and any duplicates.
                            String reason = reasons.optString(i);
                            ret.add(reason);
                        }
                        if (consumer != null) {
                            consumer.accept(ret);
                        }
                        return;
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                if (consumer != null) {
                    // Failure is never distinguished from "no reasons": the consumer gets a fresh
                    // empty list either way.
                    consumer.accept(new ArrayList<String>());
                }
            }
        });
    }

    /**
     * Send voice text request
     *
     * @param content  String - Text content of voice
     * @param voiceUrl String - URL to voice
     */
    public static void sendVoiceText(String content, String voiceUrl, final Consumer<Boolean> callback) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("text", content);
        params.put("voiceUrl", voiceUrl);
        HttpUtils.post(ApiUrls.voiceTextUrl, params, new StringCallback() {
            @Override
            public void onResult(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    // The consumer gets true only for a 200 reply, and false for everything else,
                    // including unparseable bodies.
                    if ("200".equals(json.optString("code"))) {
                        if (callback != null) {
                            callback.accept(true);
                        }
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (callback != null) {
                    callback.accept(false);
                }
            }
        });
    }

    /**
     * Check whether live room owner is authenticated
     *
     * @param callback callback result
     */
    public static void getOwnerStatus(final ResultCallback3<Boolean> callback) {
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        HttpUtils.post(ApiUrls.ownerStatusUrl, map, new StringCallback() {
            @Override
            public void onResult(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    if ("200".equals(json.optString("code"))) {
                        JSONObject data = json.optJSONObject("data");
                        // status stays a raw string, and its meaning is left to the caller; if
                        // data is present but lacks status, "" is passed.
                        String status = data.optString("status");
                        if (callback != null) {
                            // Success passes true with the status string, while failure passes
                            // false with "".
                            callback.onResult(true, status);
                        }
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (callback != null) {
                    callback.onResult(false, "");
                }
            }
        });
    }

    /**
     * Request to get rtc token
     *
     * @param channelId - Channel ID
     * @param rtcType   - RTC type
     * @param callback  callback result
     */
    public static void getRtcToken(String channelId, String rtcType, final Consumer<String> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("channelId", channelId);
        // The user's invite code from AppParams is always added next to the channel and RTC type.
        params.put("inviteCode", AppParams.getInviteCode());
        params.put("rtcType", rtcType);
        HttpUtils.post(ApiUrls.roomRtcTokenUrl, params, new StringCallback() {
            @Override
            public void onResult(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    if ("200".equals(json.optString("code"))) {
                        JSONObject data = json.optJSONObject("data");
                        // A 200 reply without data returns without calling back. Otherwise the
                        // token string is passed, or "" if the key is missing.
                        if (data != null && callback != null) {
                            callback.accept(data.optString("token"));
                        }
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (callback != null) {
                    // Failure is signalled by a null token, so callers must null-check before
                    // using it.
                    callback.accept(null);
                }
            }
        });
    }

    /**
     * Fire-and-forget variant that passes a null callback, so the outcome shows only as the
     * server's toast on failure.
     */
    public static void setMikeState(String roomId, String mikeId, boolean open) {
        setMikeStateWithCallback(roomId, mikeId, open, null);
    }

    /**
     * 开关闭麦克
     */
    public static void setMikeStateWithCallback(String roomId, String mikeId, boolean open, final Consumer<Boolean> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("roomId", roomId);
        params.put("mikeId", mikeId);
        // The boolean picks between the open and close endpoints, which both take the same roomId
        // and mikeId.
        HttpUtils.post(open ? ApiUrls.micOpenUrl : ApiUrls.micCloseUrl, params, new StringCallback() {
            @Override
            public void onResult(String result) {
                boolean success = false;
                try {
                    JSONObject json = new JSONObject(result);
                    String code = json.optString("code");
                    String message = json.optString("msg");
                    if (TextUtils.equals("200", code)) {
                        success = true;
                    } else if (!StringHelper.isEmptyOrNull(message)) {
                        ToastUtils.showToast(message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (callback != null) {
                    callback.accept(success);
                }
            }
        });
    }

    /**
     * Check room password on server before entering live room
     */
    public static void checkRoomPassword(String roomId, final BoolResultCallback<Boolean> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("roomId", roomId);
        HttpUtils.post(ApiUrls.checkPasswordUrl, params, new StringCallback() {
            @Override
            public void onResult(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    String code = json.optString("code");
                    json.optString("msg");
                    if (TextUtils.equals("200", code)) {
                        JSONObject data = json.optJSONObject("data");
                        if (data != null) {
                            // All three fields are read as strings and compared with "1", so a
                            // numeric 1 in the JSON also matches through optString.
                            String ownerRoom = data.optString("ownerRoom");
                            String password = data.optString("password");
                            String passwordOption = data.optString("passwordOption");
                            // The room owner passes straight through with onResult(true, "") and
                            // needs no password.
                            if (TextUtils.equals("1", ownerRoom)) {
                                if (callback != null) {
                                    callback.onResult(true, "");
                                }
                                return;
                            } else if (TextUtils.equals("1", passwordOption) && !TextUtils.isEmpty(password)) {
                                if (callback != null) {
                                    callback.onResult(false, password);
                                }
                                return;
                            }
                        }
                        if (callback != null) {
                            // Any other 200 reply, or a missing data object, means no password:
                            // onResult(false, ""). This is the same signal a failure gives below.
                            callback.onResult(false, "");
                        }
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (callback != null) {
                    callback.onResult(false, "");
                }
            }
        });
    }

    /**
     * Get room resources
     *
     * @param roomId  Room ID
     * @param type    Resource type
     * @param callback Callback
     */
    public static void getRoomResources(String roomId, String type, ResultCallback2<List<RoomBgBean>> callback) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("roomId", roomId);
        params.put("resourceType", type);
        HttpUtils.post(ApiUrls.roomResourcesUrl, params, new StringCallback() {
            @Override
            public void onResult(String result) {
                String message = "网络异常";
                try {
                    JSONObject json = new JSONObject(result);
                    String code = json.optString("code");
                    message = json.optString("msg", "网络异常");
                    if (TextUtils.equals("200", code)) {
                        JSONObject data = json.optJSONObject("data");
                        // getJSONArray throws when roomResources is missing, so such a reply
                        // reaches onFailure carrying the server message.
                        JSONArray dataJsonArray = data.getJSONArray("roomResources");
                        List<RoomBgBean> roomResources = new ArrayList<>();
                        for (int i = 0; i < dataJsonArray.length(); i++) {
                            JSONObject itemObject = dataJsonArray.optJSONObject(i);
                            RoomBgBean roomResource = new RoomBgBean();
                            roomResource.setId(itemObject.optString("id"));
                            roomResource.setViewerImg(itemObject.optString("viewerImg"));
                            roomResource.setBackgroundImg(itemObject.optString("backgroundImg"));
                            roomResource.setName(itemObject.optString("name"));
                            roomResource.setType(itemObject.optString("type"));
                            // The using flag is kept as the raw string from the reply, with ""
                            // when absent.
                            roomResource.setUsing(itemObject.optString("using"));
                            roomResources.add(roomResource);
                        }
                        if (callback != null) {
                            callback.onSuccess(roomResources);
                            // The return sits inside the callback check. With a null callback,
                            // control falls through to a failure block that is also guarded and
                            // does nothing.
                            return;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (callback != null) {
                    callback.onFailure(-1, message);
                }
            }
        });
    }

    /**
     * Get room personality list
     *
     * @param roomId  Room ID
     * @param type    Type
     * @param callback Callback
     */
    public static void getPersonalityList(String roomId, String type, ResultCallback2<List<RoomBgBean>> callback) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("roomId", roomId);
        params.put("type", type);
        HttpUtils.post(ApiUrls.personalityRoomUrl, params, new StringCallback() {
            @Override
            public void onResult(String result) {
                String message = "网络异常";
                try {
                    JSONObject json = new JSONObject(result);
                    String code = json.optString("code");
                    message = json.optString("msg", "网络异常");
                    if (TextUtils.equals("200", code)) {
                        JSONObject data = json.optJSONObject("data");
                        // The list lives under datas here rather than roomResources, and it is
                        // required: a missing array goes to the failure callback.
                        JSONArray dataJsonArray = data.getJSONArray("datas");
                        List<RoomBgBean> roomResources = new ArrayList<>();
                        for (int i = 0; i < dataJsonArray.length(); i++) {
                            JSONObject itemObject = dataJsonArray.optJSONObject(i);
                            RoomBgBean roomResource = new RoomBgBean();
                            roomResource.setId(itemObject.optString("id"));
                            // expireTime is read as a long, and is 0 when missing.
                            roomResource.setExpireTime(itemObject.optLong("expireTime"));
                            roomResource.setViewerImg(itemObject.optString("staticStyle"));    // Static style
                            roomResource.setBackgroundImg(itemObject.optString("dynamicStyle"));   // Dynamic style
                            roomResource.setSeatPreviewImg(itemObject.optString("dynamicSvgaStyle")); // Dynamic style svga
                            roomResource.setName(itemObject.optString("name"));
                            roomResource.setType(itemObject.optString("type"));
                            // The flag comes from used in this reply, mapped onto the same using
                            // field that room resources fill.
                            roomResource.setUsing(itemObject.optString("used"));
                            // have and the three sub styles are filled only by this method, not by
                            // getRoomResources.
                            roomResource.setHave(itemObject.optString("have"));
                            roomResource.setSubStyle1(itemObject.optString("subStyle1"));
                            roomResource.setSubStyle2(itemObject.optString("subStyle2"));
                            roomResource.setSubStyle3(itemObject.optString("subStyle3"));
                            roomResources.add(roomResource);
                        }
                        if (callback != null) {
                            callback.onSuccess(roomResources);
                            return;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (callback != null) {
                    callback.onFailure(-1, message);
                }
            }
        });
    }

    /**
     * Set personality
     *
     * @param roomId        Room ID
     * @param personalityId Personality ID
     * @param callback      Callback
     */
    public static void setPersonality(String roomId, String personalityId, final Consumer<Boolean> callback) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("roomId", roomId);
        params.put("personalityId", personalityId);
        HttpUtils.post(ApiUrls.personalityWearUrl, params, new StringCallback() {
            @Override
            public void onResult(String result) {
                boolean success = false;
                try {
                    JSONObject json = new JSONObject(result);
                    String code = json.optString("code");
                    // msg falls back to the fixed network-error text, so a failing reply that
                    // lacks msg still toasts that text.
                    String message = json.optString("msg", "网络异常");
                    if (TextUtils.equals("200", code)) {
                        success = true;
                    } else if (!StringHelper.isEmptyOrNull(message)) {
                        ToastUtils.showToast(message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (callback != null) {
                    // The consumer receives false on any failure, after any toast has been shown.
                    callback.accept(success);
                }
            }
        });
    }

    /**
     * Cancel personality
     *
     * @param roomId        Room ID
     * @param personalityId Personality ID
     * @param callback      Callback
     */
    public static void clearPersonality(String roomId, String personalityId, final Consumer<Boolean> callback) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("roomId", roomId);
        params.put("personalityId", personalityId);
        // Same flow as setPersonality, but against the undress endpoint with the same roomId and
        // personalityId.
        HttpUtils.post(ApiUrls.personalityUndressUrl, params, new StringCallback() {
            @Override
            public void onResult(String result) {
                boolean success = false;
                try {
                    JSONObject json = new JSONObject(result);
                    String code = json.optString("code");
                    String message = json.optString("msg", "网络异常");
                    if (TextUtils.equals("200", code)) {
                        success = true;
                    } else if (!StringHelper.isEmptyOrNull(message)) {
                        ToastUtils.showToast(message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (callback != null) {
                    callback.accept(success);
                }
            }
        });
    }

    /**
     * Change room resources
     *
     * @param roomId      String - Room ID
     * @param resourceId  String - Resource ID
     * @param callback    BoolResultCallback - Result callback
     */
    public static void useRoomResource(String roomId, String resourceId, BoolResultCallback<Boolean> callback) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("roomId", roomId);
        params.put("resourceId", resourceId);
        HttpUtils.post(ApiUrls.updateRoomResourceUrl, params, new StringCallback() {
            @Override
            public void onResult(String result) {
                String message = "网络异常";
                try {
                    JSONObject json = new JSONObject(result);
                    String code = json.optString("code");
                    message = json.optString("msg", "网络异常");
                    // Success needs both a 200 code and a callback. With no callback, the guarded
                    // failure block below does nothing.
                    if (TextUtils.equals("200", code) && callback != null) {
                        callback.onResult(true, "");
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (callback != null) {
                    // The second argument carries the failure text: the server msg, or the fixed
                    // network-error text when the body could not be parsed or had no msg.
                    callback.onResult(false, message);
                }
            }
        });
    }

    /**
     * Get contribution list
     *
     * @param roomId        Room ID
     * @param contributeType Contribution list type
     * @param callback      Callback
     */
    public static void getContributeList(String roomId, String contributeType,
                                         ResultCallback2<List<RankItem>> callback) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("roomId", roomId);
        // contributeType goes out under the generic key type.
        params.put("type", contributeType);
        HttpUtils.post(ApiUrls.contributeListUrl, params, new StringCallback() {
            @Override
            public void onResult(String result) {
                String message = "网络异常";
                List<RankItem> list = null;
                try {
                    JSONObject json = new JSONObject(result);
                    String code = json.optString("code");
                    message = json.optString("msg", "网络异常");
                    if (TextUtils.equals("200", code)) {
                        JSONObject data = json.optJSONObject("data");
                        String contributeItems = data.optString("contributeItems");
                        // The items are handed to JsonUtils.parseList as JSON text. A null list
                        // from it, or any non-200 reply, selects onFailure(-1, message).
                        list = JsonUtils.parseList(contributeItems, RankItem.class);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (callback != null) {
                    if (list != null) {
                        callback.onSuccess(list);
                    } else {
                        callback.onFailure(-1, message);
                    }
                }
            }
        });
    }

    /**
     * Set room status
     *
     * @param roomId  String - Room ID
     * @param status  String - Status
     * @param callback Callback - Result callback
     */
    public static void setRoomStatus(String roomId, String status, ResultCallback2<Boolean> callback) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("roomId", roomId);
        params.put("status", status);
        HttpUtils.post(ApiUrls.roomStatusUrl, params, new StringCallback() {
            @Override
            public void onResult(String result) {
                boolean success = false;
                try {
                    JSONObject json = new JSONObject(result);
                    if ("200".equals(json.optString("code"))) {
                        success = true;
                    } else {
                        String message = json.optString("msg");
                        if (!StringHelper.isEmptyOrNull(message)) {
                            ToastUtils.showToast(message);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (callback != null) {
                    // The result always arrives through onSuccess, with true or false, and
                    // onFailure is never called. A failure shows only as a toast.
                    callback.onSuccess(success);
                }
            }
        });
    }

    /** The song charts, as the song order dialog asks for them. */
    public static void getSeatUsers(final ResultCallback2<List<SeatUser>> callback) {
        // Forwards to getTopSongList, so the result list holds the song charts as SeatUser items.
        getTopSongList(callback);
    }

    /**
     * Change the family PK state of a room (2 started, 3 ended); the callback hears whether the
     * server took it, and a refused change is shown.
     */
    public static void setPkStatus(String roomId, String status, ResultCallback2<Boolean> callback) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("roomId", roomId);
        params.put("pkStatus", status);
        HttpUtils.post(ApiUrls.operatePkStatusUrl, params, new StringCallback() {
            @Override
            public void onResult(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    if ("200".equals(json.optString("code"))) {
                        if (callback != null) {
                            callback.onSuccess(true);
                        }
                        return;
                    }
                    // A non-200 reply returns through onFailure with the server code and msg. The
                    // return keeps the -1 fallback below for parse errors only.
                    if (callback != null) {
                        callback.onFailure(StringHelper.parseIntOrZero(json.optString("code")), json.optString("msg"));
                    }
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (callback != null) {
                    // Reached only when the body cannot be parsed, giving code -1 and an empty
                    // message.
                    callback.onFailure(-1, "");
                }
            }
        });
    }

    /**
     * Get top song list
     *
     * @param callback Callback
     */
    public static void getTopSongList(final ResultCallback2<List<SeatUser>> callback) {
        Map<String, String> params = new LinkedHashMap<>();
        // An empty parameter map is posted; no room id goes with the chart request.
        HttpUtils.post(ApiUrls.ktvTopSongListUrl, params, new StringCallback() {
            @Override
            public void onResult(String result) {
                String message = "网络异常";
                List<SeatUser> top = null;
                try {
                    JSONObject json = new JSONObject(result);
                    String code = json.optString("code");
                    String msg = json.optString("msg", "网络异常");
                    if (TextUtils.equals("200", code)) {
                        JSONObject data = json.optJSONObject("data");
                        // remainFreeOrderCount is given once per reply and copied onto every chart
                        // item, so each item carries the same count.
                        String remainFreeOrderCount = data.optString("remainFreeOrderCount");
                        top = JsonUtils.parseList(data.optString("songTopVos"), SeatUser.class);
                        for (int i = 0; i < top.size(); i++) {
                            top.get(i).setRemainFreeOrderCount(remainFreeOrderCount);
                        }
                    }
                    // message takes the server text only after the whole block has run. An
                    // exception keeps the fixed network-error text.
                    message = msg;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (callback != null) {
                    // Success is decided by a non-null list, not by the code alone.
                    if (top != null) {
                        callback.onSuccess(top);
                    } else {
                        callback.onFailure(-1, message);
                    }
                }
            }
        });
    }

    /**
     * Get song list under a top list
     *
     * @param roomId     String - Live room ID
     * @param topId      String - Top list ID
     * @param pageParams String - Pagination param
     * @param callback   Callback - result callback
     */
    public static void getTopSongs(String roomId, String topId,
                                   String pageParams, final ResultCallback3<List<SongInfo>> callback) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("roomId", roomId);
        params.put("topId", topId);
        params.put("pageParams", pageParams);
        HttpUtils.post(ApiUrls.ktvListSongsUrl, params, new StringCallback() {
            @Override
            public void onResult(String result) {
                String message = "网络异常";
                String nextPageParams = "";
                List<SongInfo> ret = null;
                try {
                    JSONObject json = new JSONObject(result);
                    String code = json.optString("code");
                    String msg = json.optString("msg", "网络异常");
                    if (TextUtils.equals("200", code)) {
                        JSONObject data = json.optJSONObject("data");
                        // songPrice and remainFreeOrderCount are reply-wide values stamped onto
                        // each parsed SongInfo.
                        String songPrice = data.optString("songPrice");
                        String remainFreeOrderCount = data.optString("remainFreeOrderCount");
                        // The returned pageParams is the cursor for the next page, and it is
                        // passed back together with the list.
                        nextPageParams = data.optString("pageParams");
                        JSONArray songVos = data.getJSONArray("songVos");
                        if (songVos != null ) {
                            ret = new ArrayList<>();
                            for (int i = 0; i < songVos.length(); i++) {
                                SongInfo song = SongInfo.parse(songVos.optJSONObject(i));
                                song.setSongPrice(songPrice);
                                song.setRemainFreeOrderCount(remainFreeOrderCount);
                                ret.add(song);
                            }
                        }
                    }
                    message = msg;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (callback != null) {
                    if (ret != null) {
                        // The list and cursor go through the two-argument form, while failure uses
                        // the (-1, message) form.
                        callback.onResult(ret, nextPageParams);
                    } else {
                        callback.onResult(-1, message);
                    }
                }
            }
        });
    }

    /**
     * Get ordered songs list
     *
     * @param roomId     String - Live room ID
     * @param pageParams String - Pagination param
     * @param callback   Callback - Result callback
     */
    public static void getOrderedSongs(String roomId, String pageParams,
                                       final OrderedSongCallback callback) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("roomId", roomId);
        params.put("pageParams", pageParams);
        HttpUtils.post(ApiUrls.ktvListOrderSongsUrl, params, new StringCallback() {
            @Override
            public void onResult(String result) {
                String message = "网络异常";
                List<SongInfo> ret = null;
                // songOrderCount starts at -1 but is overwritten on any 200 reply; optInt gives 0
                // when the field is missing.
                int songOrderCount = -1;
                String nextPageParams = "";
                try {
                    JSONObject json = new JSONObject(result);
                    String code = json.optString("code");
                    String msg = json.optString("msg", "网络异常");
                    if (TextUtils.equals("200", code)) {
                        JSONObject data = json.optJSONObject("data");
                        nextPageParams = data.optString("pageParams");
                        songOrderCount = data.optInt("orderSongCount");
                        JSONArray songVos = data.getJSONArray("songVos");
                        if (songVos != null) {
                            ret = new ArrayList<>();
                            for (int i = 0; i < songVos.length(); i++) {
                                // Ordered songs get no price or free-count stamping, unlike search
                                // and chart results.
                                SongInfo song = SongInfo.parse(songVos.optJSONObject(i));
                                ret.add(song);
                            }
                        }
                    }
                    message = msg;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (callback != null) {
                    if (ret != null) {
                        // The page, the next cursor and the count arrive together; there is no
                        // separate failure code, only onError with the message.
                        callback.onSuccess(ret, nextPageParams, songOrderCount);
                    } else {
                        callback.onError(message);
                    }
                }
            }
        });
    }

    /**
     * Search for songs
     *
     * @param roomId     String - Live room ID
     * @param key        String - Key
     * @param pageParams String - Pagination param
     * @param callback   Callback - Result callback
     */
    public static void searchSongs(String roomId, String key,
                                   String pageParams, final ResultCallback3<List<SongInfo>> callback) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("roomId", roomId);
        // The search text goes out as keyword, alongside the room and paging cursor. The reply is
        // handled exactly like getTopSongs.
        params.put("keyword", key);
        params.put("pageParams", pageParams);
        HttpUtils.post(ApiUrls.ktvQuerySongsUrl, params, new StringCallback() {
            @Override
            public void onResult(String result) {
                String message = "网络异常";
                String nextPageParams = "";
                List<SongInfo> ret = null;
                try {
                    JSONObject json = new JSONObject(result);
                    String code = json.optString("code");
                    String msg = json.optString("msg", "网络异常");
                    if (TextUtils.equals("200", code)) {
                        JSONObject data = json.optJSONObject("data");
                        String songPrice = data.optString("songPrice");
                        String remainFreeOrderCount = data.optString("remainFreeOrderCount");
                        nextPageParams = data.optString("pageParams");
                        JSONArray songVos = data.getJSONArray("songVos");
                        if (songVos != null) {
                            ret = new ArrayList<>();
                            for (int i = 0; i < songVos.length(); i++) {
                                SongInfo song = SongInfo.parse(songVos.optJSONObject(i));
                                song.setSongPrice(songPrice);
                                song.setRemainFreeOrderCount(remainFreeOrderCount);
                                ret.add(song);
                            }
                        }
                    }
                    message = msg;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (callback != null) {
                    if (ret != null) {
                        callback.onResult(ret, nextPageParams);
                    } else {
                        callback.onResult(-1, message);
                    }
                }
            }
        });
    }

    /**
     * Get song order status
     */
    public static void getSongOrderInfo(String krcToken, String roomId,
                                        final ResultCallback2<SongOrderInfo> callback) {
        Map<String, String> params = new LinkedHashMap<>();
        // The krcToken argument is sent under the songId key.
        params.put("songId", krcToken);
        params.put("roomId", roomId);
        HttpUtils.post(ApiUrls.ktvUserOrderSongInfoUrl, params, new StringCallback() {
            @Override
            public void onResult(String result) {
                String message = "网络异常";
                try {
                    JSONObject json = new JSONObject(result);
                    String code = json.optString("code");
                    String msg = json.optString("msg", "网络异常");
                    if (TextUtils.equals("200", code)) {
                        JSONObject data = json.optJSONObject("data");
                        SongOrderInfo ret = new SongOrderInfo();
                        // A 200 reply without data falls through to the failure callback with the
                        // server message.
                        if (data != null) {
                            ret.setRemainOrderCount(data.optString("remainOrderCount"));
                            ret.setTotalOrderCount(data.optString("totalOrderCount"));
                            ret.setFree(data.optString("free"));
                            ret.setRemainGoldOrderCount(data.optString("remainGoldOrderCount"));
                            ret.setRemainFreeOrderCount(data.optString("remainFreeOrderCount"));
                            ret.setSongPrice(data.optString("songPrice"));
                            // Every field, including clearLocalCache, is kept as a raw string for
                            // the caller to interpret.
                            ret.setClearLocalCache(data.optString("clearLocalCache"));
                            if (callback != null) {
                                callback.onSuccess(ret);
                            }
                            return;
                        }
                    }
                    message = msg;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (callback != null) {
                    callback.onFailure(-1, message);
                }
            }
        });
    }

    /**
     * Get current user's remaining free song count
     *
     * @param songId   Song ID
     * @param roomId   Live room ID
     * @param krcToken KRC token
     */
    public static void getSongRemainCount(String songId, String roomId, String krcToken,
                                          final ResultCallback2<String> callback) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("songId", songId);
        params.put("roomId", roomId);
        params.put("krcToken", krcToken);
        HttpUtils.post(ApiUrls.songRemainCountUrl, params, new StringCallback() {
            @Override
            public void onResult(String result) {
                String message = "网络异常";
                try {
                    JSONObject json = new JSONObject(result);
                    String code = json.optString("code");
                    String msg = json.optString("msg", "网络异常");
                    if (TextUtils.equals("200", code)) {
                        JSONObject data = json.optJSONObject("data");
                        if (callback != null) {
                            // Only remainFreeOrderCount is returned, as a string.
                            callback.onSuccess(data.optString("remainFreeOrderCount"));
                        }
                        return;
                    }
                    message = msg;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (callback != null) {
                    callback.onFailure(-1, message);
                }
            }
        });
    }

    /**
     * Switch room type
     *
     * @param roomId   String - Live room ID
     * @param type     String - Room type
     * @param callback Callback - Result callback
     */
    public static void setRoomType(String roomId, String type, ResultCallback2<Boolean> callback) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("roomId", roomId);
        params.put("type", type);
        HttpUtils.post(ApiUrls.roomTypeUrl, params, new StringCallback() {
            @Override
            public void onResult(String result) {
                String message = "网络异常";
                try {
                    JSONObject json = new JSONObject(result);
                    String code = json.optString("code");
                    String msg = json.optString("msg", "网络异常");
                    if (TextUtils.equals("200", code)) {
                        if (callback != null) {
                            callback.onSuccess(true);
                        }
                        return;
                    }
                    message = msg;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (callback != null) {
                    // Every failure is reported with -1; the server's own code is not passed on.
                    callback.onFailure(-1, message);
                }
            }
        });
    }

    /**
     * Voice room host tops the song
     *
     * @param id      String - Item ID
     * @param songId  String - Song ID
     * @param roomId  String - Room ID
     * @param callback Callback - Result callback, receives the song ID on success
     */
    public static void topSong(String id, String songId, String roomId, ResultCallback2<String> callback) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("songId", songId);
        params.put("roomId", roomId);
        params.put("id", id);
        HttpUtils.post(ApiUrls.ktvTopSongUrl, params, new StringCallback() {
            @Override
            public void onResult(String result) {
                String message = "网络异常";
                try {
                    JSONObject json = new JSONObject(result);
                    String code = json.optString("code");
                    String msg = json.optString("msg", "网络异常");
                    if (TextUtils.equals("200", code)) {
                        if (callback != null) {
                            // On success the callback gets back the songId argument, not a value
                            // from the reply, so callers can match the result to the song they
                            // acted on.
                            callback.onSuccess(songId);
                        }
                        return;
                    }
                    message = msg;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (callback != null) {
                    callback.onFailure(-1, message);
                }
            }
        });
    }

    /** Removes an ordered song, as the ordered-song list asks for it. */
    public static void deleteSong(String id, String songId, String roomId, ResultCallback2<String> callback) {
        // Forwards to removeSong with the same arguments.
        removeSong(id, songId, roomId, callback);
    }

    /**
     * Voice room host removes the song
     *
     * @param id      String - Item ID
     * @param songId  String - Song ID
     * @param roomId  String - Room ID
     * @param callback Callback, receives the song ID on success
     */
    public static void removeSong(String id, String songId, String roomId, ResultCallback2<String> callback) {
        // Both the item id and the song id are sent, and the reply is handled the same way as in
        // topSong.
        Map<String, String> params = new LinkedHashMap<>();
        params.put("songId", songId);
        params.put("roomId", roomId);
        params.put("id", id);
        HttpUtils.post(ApiUrls.ktvRemoveSongUrl, params, new StringCallback() {
            @Override
            public void onResult(String result) {
                String message = "网络异常";
                try {
                    JSONObject json = new JSONObject(result);
                    String code = json.optString("code");
                    String msg = json.optString("msg", "网络异常");
                    if (TextUtils.equals("200", code)) {
                        if (callback != null) {
                            callback.onSuccess(songId);
                        }
                        return;
                    }
                    message = msg;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (callback != null) {
                    callback.onFailure(-1, message);
                }
            }
        });
    }

    /**
     * Report song feedback
     *
     * @param singer    Singer
     * @param singName  Song name
     * @param reason    Feedback type
     * @param songId    Song ID
     * @param abnormal  Abnormal flag
     * @param callback  Callback, receives the song ID when the response code is "0"
     */
    public static void reportSongFeedback(String singer, String singName, String reason,
                                           String songId, String abnormal,
                                           ResultCallback2<String> callback) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("singerName", singer);
        params.put("songName", singName);
        params.put("feedbackType", reason);
        params.put("songId", songId);
        params.put("abnormal", abnormal);
        HttpUtils.post(ApiUrls.songFeedbackUrl, params, new StringCallback() {
            @Override
            public void onResult(String result) {
                String message = "网络异常";
                try {
                    JSONObject json = new JSONObject(result);
                    String code = json.optString("code");
                    String msg = json.optString("msg", "网络异常");
                    // This endpoint treats "0" as success, so a "200" reply here goes to onFailure
                    // with -1.
                    if (TextUtils.equals("0", code)) {
                        if (callback != null) {
                            callback.onSuccess(songId);
                        }
                        return;
                    }
                    message = msg;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (callback != null) {
                    callback.onFailure(-1, message);
                }
            }
        });
    }

    /**
     * Posts the room id to the song-room endpoint and maps a "200" code to onSuccess(true);
     * anything else goes to onFailure with -1.
     */
    public static void setSongRoomEnabled(String roomId, ResultCallback2<Boolean> callback) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("roomId", roomId);
        HttpUtils.post(ApiUrls.songRoomEnableUrl, params, new StringCallback() {
            @Override
            public void onResult(String result) {
                boolean ok = false;
                String msg = "";
                try {
                    JSONObject json = new JSONObject(result);
                    String code = json.optString("code");
                    msg = json.optString("msg");
                    ok = TextUtils.equals("200", code);
                } catch (Exception e) {
                    e.printStackTrace();
                    // On a parse error the exception's own message becomes the failure text, and
                    // it may be null.
                    msg = e.getMessage();
                }
                if (callback != null) {
                    if (ok) {
                        callback.onSuccess(true);
                    } else {
                        callback.onFailure(-1, msg);
                    }
                }
            }
        });
    }

    /**
     * Get song order count interface
     */
    public static void getOrderSongCount(String roomId, final Consumer<Integer> callback) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("roomId", roomId);
        HttpUtils.post(ApiUrls.orderSongCountUrl, params, new StringCallback() {
            @Override
            public void onResult(String result) {
                // count stays 0 on failure, so callers cannot tell "no songs" from "request
                // failed".
                int count = 0;
                try {
                    JSONObject json = new JSONObject(result);
                    String code = json.optString("code");
                    if (TextUtils.equals("200", code)) {
                        JSONObject data = json.optJSONObject("data");
                        if (data != null) {
                            count = data.optInt("orderSongCount");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (callback != null) {
                    callback.accept(count);
                }
            }
        });
    }

    /**
     * Check if the room can be opened
     * @param roomId room ID
     */
    public static void checkRoomOpen(String roomId, ResultCallback2<Boolean> callback) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("roomId", roomId);
        HttpUtils.post(ApiUrls.checkRoomOpenUrl, params, new StringCallback() {
            @Override
            public void onResult(String result) {
                String msg;
                boolean ok;
                try {
                    JSONObject json = new JSONObject(result);
                    String code = json.optString("code");
                    msg = json.optString("msg");
                    ok = TextUtils.equals("200", code);
                } catch (Exception e) {
                    e.printStackTrace();
                    // As in setSongRoomEnabled, a parse error passes the exception's message,
                    // which may be null, as the failure text.
                    msg = e.getMessage();
                    ok = false;
                }
                if (callback != null) {
                    if (ok) {
                        callback.onSuccess(true);
                    } else {
                        callback.onFailure(-1, msg);
                    }
                }
            }
        });
    }

    /**
     * Room stay time reporting
     */
    public static void reportRoomDuration(String roomId, long time, final Consumer<Boolean> callback) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("roomId", roomId);
        // The long is turned into a string by concatenation; for example 90000 becomes "90000".
        // Its unit is whatever the caller measured.
        params.put("totalTime", ""+time);
        HttpUtils.post(ApiUrls.roomDurationUrl, params, new StringCallback() {
            @Override
            public void onResult(String result) {
                boolean ok = false;
                try {
                    JSONObject json = new JSONObject(result);
                    String code = json.optString("code");
                    // The consumer gets false for any non-200 or unparseable reply, and nothing is
                    // shown.
                    ok = TextUtils.equals("200", code);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (callback != null) {
                    callback.accept(ok);
                }
            }
        });
    }

    /**
     * Posts the room id to the cancel-countdown endpoint and passes true to the consumer only for
     * a "200" reply.
     */
    public static void cancelCountDown(String roomId, final Consumer<Boolean> callback) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("roomId", roomId);
        HttpUtils.post(ApiUrls.cancelCountDownUrl, params, new StringCallback() {
            @Override
            public void onResult(String result) {
                boolean ok = false;
                try {
                    JSONObject json = new JSONObject(result);
                    String code = json.optString("code");
                    ok = TextUtils.equals("200", code);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (callback != null) {
                    callback.accept(ok);
                }
            }
        });
    }

    /**
     * Report song play, response is ignored
     * @param roomId        Room ID
     * @param songId        Song ID
     * @param length        Length
     * @param clicked       Report type
     */
    public static void reportSongPlay(String roomId, String songId, String length, String clicked) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("roomId", roomId);
        params.put("songId", songId);
        params.put("length", length);
        params.put("type", clicked);
        HttpUtils.post(ApiUrls.songPlayReportUrl, params, new StringCallback() {
            @Override
            public void onResult(String result) {
            }
        });
    }

    /**
     * Statistics of games entering the live room; failures are sent as an error report
     * @param action        Action
     * @param roomId        Live room ID
     * @param gameId        Game ID
     */
    public static void reportGameEnter(int action, String roomId, String gameId) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("action", String.valueOf(action));
        params.put("roomId", roomId);
        params.put("gameId", gameId);
        HttpUtils.post(ApiUrls.gameEnterReportUrl, params, new StringCallback() {
            @Override
            public void onResult(String result) {
                // err stays empty unless parsing throws, in which case it holds the exception's
                // message.
                String err = "";
                boolean ok = false;
                try {
                    String code;
                    JSONObject json = new JSONObject(result);
                    code = json.optString("code");
                    ok = TextUtils.equals("200", code);
                } catch (Exception e) {
                    e.printStackTrace();
                    err = e.getMessage();
                }
                // A non-200 code counts as failure just like a parse error, and a successful reply
                // sends nothing.
                if (!ok) {
                    ErrorReport report = new ErrorReport();
                    report.setType(28);
                    report.setEventName("room_enter_zego_game_error");
                    report.setCode(String.valueOf(-1));
                    // The raw reply body is attached unchanged, so the report shows exactly what
                    // came back.
                    report.setResponse(result);
                    // The content joins the inputs and the error with dashes. For example, action
                    // 1, room "r1", game "g2" and no exception give "1-r1-g2-".
                    report.setContent(action+"-"+roomId+"-"+gameId+"-"+err);
                    ReportUtil.send(report);
                }
            }
        });
    }

    /**
     * Ordered songs callback Listener
     */
    public interface OrderedSongCallback {

        /**
         * Receives the parsed page, the cursor for the next page and the ordered-song count, which
         * is 0 when the reply lacks it.
         */
        void onSuccess(List<SongInfo> orderSongs, String nextPageParams, int orderSongCount);

        /**
         * Receives the server msg, or the fixed network-error text when the reply could not be
         * read.
         */
        void onError(String message);
    }

}

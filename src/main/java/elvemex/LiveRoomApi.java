/*
 * Sends live-room requests through HttpUtils and turns each JSON reply into a typed callback. Each
 * method fills a string parameter map (empty for room info and categories) and sends it. In
 * onResult it reads code and msg, pulls fields from data only when code equals the success value,
 * then calls onSuccess or the error method. Any exception while parsing is printed and falls
 * through to the error branch with the msg read so far, which is empty if the reply was not valid
 * JSON. A null callback still sends the request but drops the result.
 */
package elvemex;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Live room API wrapper.
 */
public class LiveRoomApi {

    /**
     * Result of loadLivePage: the parsed rooms plus the pageParams, requestId and page strings
     * from data; onError gets the server msg, or an empty string when the reply could not be read.
     */
    public interface LivePageCallback {
        void onSuccess(List<CpRoomInfo> data, String pageParams, String requestId, String page);
        void onError(String msg);
    }

    /**
     * onSuccess always gets a non-empty room id; onError gets the server msg, possibly empty.
     */
    public interface RoomCreateCallback {
        void onSuccess(String roomId);
        void onError(String msg);
    }

    /**
     * coverUrl and roomName are non-empty on success, while roomTitle may be empty.
     */
    public interface RoomInfoCallback {
        void onSuccess(String coverUrl, String roomName, String roomTitle);
        void onError(String msg);
    }

    /**
     * Receives the category names parsed from data when code is "0".
     */
    public interface CategoriesCallback {
        void onSuccess(List<String> list);
        void onError(String msg);
    }

    /**
     * Sends the paging and filter values to the recommend index URL and reports the rooms parsed
     * from data.liveRoomDto.
     */
    public static void loadLivePage(String pageParams, String recommendType, String familyGroupId, final LivePageCallback callback){
        Map<String, String> params = new HashMap<>();
        params.put("pageParams", pageParams);
        params.put("recomandType", recommendType);
        params.put("familyGroupId", familyGroupId);
        HttpUtils.post(ApiUrls.recommendIndexUrl, params, new StringCallback() {
            @Override
            public void onResult(String result) {
                String code = "";
                String msg = "";
                String resultPageParams = "";
                String requestId = "";
                String page = "";
                List<CpRoomInfo> resultList = null;
                try {
                    JSONObject object = new JSONObject(result);
                    code = object.optString("code");
                    msg = object.optString("msg");
                    if ("200".equals(code)) {
                        // optJSONObject returns null when data is missing; the next call then
                        // throws NullPointerException, which the catch turns into onError(msg).
                        JSONObject dataObject = object.optJSONObject("data");
                        resultPageParams = dataObject.optString("pageParams");
                        requestId = dataObject.optString("requestId");
                        page = dataObject.optString("page");
                        // liveRoomDto is taken as raw JSON text and handed to JsonUtils.parseList
                        // for CpRoomInfo.
                        String roomInfoJson = dataObject.optString("liveRoomDto");
                        resultList = JsonUtils.parseList(roomInfoJson, CpRoomInfo.class);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (callback != null){
                    // Success depends only on a non-null list, which is set only after a "200"
                    // reply; every other outcome, including parse failures, reaches onError.
                    if (resultList != null) {
                        callback.onSuccess(resultList, resultPageParams, requestId, page);
                    }else {
                        callback.onError(msg);
                    }
                }
            }
        });
    }

    /**
     * Sends the room setup fields along with the device id from AppParams.getSmDeviceId and
     * reports the id of the created room.
     */
    public static void createRoom(String liveType, String subLiveType, String familyGroupId,
                                  String roomName, String boyRoomName, String cover, final RoomCreateCallback callback){
        Map<String, String> params = new HashMap<>();
        params.put("liveType", liveType);
        params.put("subLiveType", subLiveType);
        params.put("familyGroupId", familyGroupId);
        params.put("roomName", roomName);
        params.put("boyRoomName", boyRoomName);
        params.put("cover", cover);
        params.put("shumeiDeviceId", AppParams.getSmDeviceId());
        HttpUtils.post(ApiUrls.createRoomUrl, params, new StringCallback() {
            @Override
            public void onResult(String result) {
                String code = "";
                String msg = "";
                String roomId = "";
                try {
                    JSONObject object = new JSONObject(result);
                    code = object.optString("code");
                    msg = object.optString("msg");
                    if ("200".equals(code)) {
                        JSONObject dataObject = object.optJSONObject("data");
                        roomId = dataObject.optString("roomId");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (callback != null){
                    // Success means a non-empty roomId, so a "200" reply whose data lacks roomId
                    // (optString gives "") still goes to onError with the server msg.
                    if (!TextUtils.isEmpty(roomId)) {
                        callback.onSuccess(roomId);
                    }else {
                        callback.onError(msg);
                    }
                }
            }
        });
    }

    /**
     * onSuccess only ever receives true. A "200" reply with valid=false is reported as onFailure(-1,
     * msg), the same as a failed request, so callers can tell a rejection apart only by msg.
     */
    public static void verifyContent(String content, String source, final ResultCallback2<Boolean> callback){
        Map<String, String> params = new HashMap<>();
        params.put("content", content);
        params.put("source", source);
        HttpUtils.post(ApiUrls.verifyContentUrl, params, new StringCallback() {
            @Override
            public void onResult(String result) {
                String code = "";
                String msg = "";
                boolean isValid = false;
                try {
                    JSONObject object = new JSONObject(result);
                    code = object.optString("code");
                    msg = object.optString("msg");
                    if ("200".equals(code)) {
                        JSONObject dataObject = object.optJSONObject("data");
                        // optBoolean gives false when valid is absent, so a missing flag is
                        // reported like a rejection.
                        isValid = dataObject.optBoolean("valid");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (callback != null){
                    if (isValid) {
                        callback.onSuccess(true);
                    }else {
                        callback.onFailure(-1, msg);
                    }
                }
            }
        });
    }

    /**
     * Requests room details (cover, name, boyRoomName) with an empty parameter map.
     */
    public static void loadRoomInfo(final RoomInfoCallback callback){
        HashMap<String, String> params = new HashMap<>();
        HttpUtils.post(ApiUrls.liveInfoUrl, params, new StringCallback() {
            @Override
            public void onResult(String result) {
                String code = "";
                String msg = "";
                String coverUrl = "";
                String name = "";
                String title = "";
                try {
                    JSONObject object = new JSONObject(result);
                    code = object.optString("code");
                    msg = object.optString("msg");
                    if ("200".equals(code)) {
                        JSONObject dataObject = object.optJSONObject("data");
                        coverUrl = dataObject.optString("cover");
                        name = dataObject.optString("name");
                        // The title handed to the callback comes from the boyRoomName field.
                        title = dataObject.optString("boyRoomName");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (callback != null){
                    // Both cover and name must be non-empty: a "200" reply with cover "a.jpg" and
                    // an empty name still goes to onError.
                    if (!TextUtils.isEmpty(coverUrl) && !TextUtils.isEmpty(name)) {
                        callback.onSuccess(coverUrl, name, title);
                    }else {
                        callback.onError(msg);
                    }
                }
            }
        });
    }

    /**
     * Fetches category names with a GET rather than a POST, sending an empty parameter map.
     */
    public static void loadCategories(final CategoriesCallback callback){
        HashMap<String, String> params = new HashMap<>();
        HttpUtils.get(ApiUrls.categoriesUrl, params, new StringCallback() {
            @Override
            public void onResult(String result) {
                String code = "";
                String msg = "";
                ArrayList<String> list = null;
                try {
                    JSONObject object = new JSONObject(result);
                    code = object.optString("code");
                    msg = object.optString("msg");
                    // This endpoint signals success with code "0", not "200" as the other calls
                    // here do, so a "200" reply is treated as an error.
                    if ("0".equals(code)) {
                        // optString returns the JSON text of data, which JsonUtils.parseStringList
                        // turns into the string list.
                        String data = object.optString("data");
                        list = JsonUtils.parseStringList(data);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (callback != null){
                    if (list != null) {
                        callback.onSuccess(list);
                    }else {
                        callback.onError(msg);
                    }
                }
            }
        });
    }
}

package elvemex;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * Builds the room chat messages the local user sends: a custom IM message whose body carries the
 * type 1, the message's sub type and its data, with the room id and the sender filled in. Sub
 * types: 104 text, 206 text to a user, 109 face, 110 a notice shown to its target user alone, 215
 * cat game, 222 other games, 223 room notice.
 */
public class MessageBuilder {

    public static MessageInfo createTextMessage(String roomId, String text) {
        JSONObject data = new JSONObject();
        put(data, "content", text);
        return build(roomId, 104, data);
    }

    public static MessageInfo createAtTextMessage(String roomId, String text, String atName, String atAccid) {
        JSONObject data = new JSONObject();
        put(data, "message", text);
        put(data, "targetName", atName);
        if (!TextUtils.isEmpty(atAccid)) {
            put(data, "targetAccid", atAccid);
        }
        return build(roomId, 206, data);
    }

    public static MessageInfo createFaceMessage(FaceInfo face, String roomId) {
        JSONObject data = new JSONObject();
        put(data, "faceName", face.getName());
        put(data, "faceUrl", face.getUrl());
        put(data, "faceType", face.getFaceType());
        put(data, "faceResult", face.getFaceResult());
        return build(roomId, 109, data);
    }

    /**
     * Only the game id "woc_cat" has its own sub type.
     */
    public static MessageInfo createGameMessage(String roomId, String gameId, String cover, String content, int source,
                                                String gameUrl, String targetAccid, String jumpType) {
        JSONObject data = new JSONObject();
        put(data, "cover", cover);
        put(data, "content", content);
        put(data, "source", source);
        put(data, "gameUrl", gameUrl);
        put(data, "gameId", gameId);
        put(data, "jumpType", jumpType);
        put(data, "targetAccid", targetAccid);
        return build(roomId, TextUtils.equals(gameId, "woc_cat") ? 215 : 222, data);
    }

    /**
     * A notice (HTML content) that the room shows to the target user alone.
     */
    public static MessageInfo buildObjectMessage(String roomId, String html, JSONObject targetUser) {
        JSONObject data = new JSONObject();
        put(data, "content", html);
        put(data, "targetUserInfo", targetUser);
        return build(roomId, 110, data);
    }

    /**
     * A notice with this text that the room shows to everyone in its chat (sub type 106); toast
     * is the text a toast of it shows.
     */
    public static MessageInfo buildToastMessage(String roomId, String content, String toast) {
        JSONObject data = new JSONObject();
        put(data, "content", content);
        put(data, "toast", toast);
        return build(roomId, 106, data);
    }

    public static MessageInfo buildRoomNoticeMessage(String roomId) {
        return build(roomId, 223, new JSONObject());
    }

    private static void put(JSONObject json, String key, Object value) {
        try {
            json.put(key, value == null ? "" : value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static MessageInfo build(String roomId, int subType, JSONObject data) {
        MessageInfo message = new MessageInfo();
        JSONObject sender = new JSONObject();
        put(sender, "accid", AppParams.getAccid());
        put(sender, "nickName", AccountManager.getInstance(AppContext.getContext()).getNickName());
        put(data, "roomId", roomId);
        put(data, "sendUserInfo", sender);
        JSONObject body = new JSONObject();
        put(body, "data", data);
        put(body, "type", 1);
        put(body, "subType", subType);
        message.setMessage(MessageFactory.createSimpleCustomMessage(body.toString()));
        message.setType(subType);
        message.setDataJson(data);
        message.setLocalJsonObject(body);
        message.setGroupId(roomId);
        message.setUserId(AppParams.getAccid());
        message.setSelf(true);
        message.setTimestamp(System.currentTimeMillis() / 1000L);
        return message;
    }
}

// Part of the stand-in backend (see StandInServer): the endpoints of the login, family and mine
// screens: binding a third-party account,
// real-name verification (face order, name check, verified status), the voice signature and its
// texts, the voice check that an H5 page opens, feedback, album photos, the blacklist, the privacy
// switches, the profile tags and the object storage's upload credentials. State lives in the
// accounts' fields and in the maps below; a request without a known login token is refused.
package wowo.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public final class AccountEndpoints implements Endpoints {

    /** The texts the voice signature screen offers to read aloud. */
    private static final String[] COPY_LIBRARY = {
            "今天的风有点温柔，适合和你聊聊天。",
            "我在这里，等一个愿意一起开黑的人。",
            "声音是最短的距离，你听到了吗？"};

    /** The tags a user may pick for the profile: id, name and text colour. */
    private static final String[][] TAGS = {
            {"1", "游戏达人", "#8A75F7"}, {"2", "麦霸", "#FF60AE"}, {"3", "夜猫子", "#F85700"}, {"4", "声控", "#2DB7F5"}};

    private final Map<String, Set<String>> blacklists = new LinkedHashMap<>();
    private final List<JsonObject> feedbacks = new ArrayList<>();
    private int nextAlbumId = 1;

    @Override
    public void register(StandInServer server) {
        Accounts accounts = server.accounts();
        server.on("/login/account_api/bind_other", r -> {
            Accounts.Account a = accounts.of(r);
            if (a == null) return StandInServer.reply("401", "请先登录", null);
            String id = r.param("unionid").isEmpty() ? r.param("openid") : r.param("unionid");
            if (id.isEmpty()) return StandInServer.reply("4", "授权信息缺失", null);
            a.fields.put("bind_" + r.param("usertype"), id);
            return StandInServer.reply("0", "绑定成功", null);
        });
        server.on("/index/usersig/getAuthSign", r -> {
            Accounts.Account a = accounts.of(r);
            if (a == null) return StandInServer.reply("401", "请先登录", null);
            JsonObject data = new JsonObject();
            // faceId, orderNo and transactionNo are cut from one random UUID, and appId and
            // licence are fixed strings, so no real face-verification service knows this order.
            String order = UUID.randomUUID().toString().replace("-", "");
            a.fields.put("face_order", order);
            data.addProperty("faceId", "face" + order.substring(0, 12));
            data.addProperty("orderNo", order);
            data.addProperty("transactionNo", "tx" + order.substring(12, 24));
            data.addProperty("appId", "standin-face-app");
            data.addProperty("licence", "standin-face-licence");
            data.addProperty("agreementNo", "agreement-" + a.accid);
            return StandInServer.reply("0", "", data);
        });
        server.on("/index/usersig/putRealName", r -> {
            Accounts.Account a = accounts.of(r);
            if (a == null) return StandInServer.reply("401", "请先登录", null);
            if (!r.param("orderNo").equals(a.fields.get("face_order"))) return StandInServer.reply("3", "认证订单无效", null);
            // Only the form of the ID number is checked (17 digits, then a digit or X, with no
            // checksum); nothing confirms that the name and the number belong together, as a
            // real-name check would.
            if (r.param("name").isEmpty() || !r.param("idCard").matches("\\d{17}[\\dXx]")) {
                return StandInServer.reply("2", "姓名或身份证号有误", null);
            }
            a.fields.put("real_name", r.param("name"));
            a.fields.put("id_card", r.param("idCard"));
            return StandInServer.reply("0", "", null);
        });
        server.on("/index/usersig/updateRealNameStatus", r -> {
            Accounts.Account a = accounts.of(r);
            if (a == null) return StandInServer.reply("401", "请先登录", null);
            if (!r.param("idCard").equals(a.fields.get("id_card"))) return StandInServer.reply("2", "身份信息不一致", null);
            a.fields.put("verified_status", "1");
            return StandInServer.reply("0", "认证成功", null);
        });
        server.on("/wowo-user-api/v1/user/query/authentication-status", r -> {
            Accounts.Account a = accounts.of(r);
            if (a == null) return StandInServer.reply("401", "请先登录", null);
            JsonObject data = new JsonObject();
            data.addProperty("status", a.fields.getOrDefault("verified_status", "0"));
            return StandInServer.reply("0", "", data);
        });
        server.on("/User_info/Default_info/copy_library", r -> {
            JsonArray list = new JsonArray();
            for (String text : COPY_LIBRARY) {
                JsonObject item = new JsonObject();
                item.addProperty("msg", text);
                list.add(item);
            }
            JsonObject reply = StandInServer.reply("0", "", null);
            reply.addProperty("data", list.toString());
            return reply;
        });
        server.on("/wowo-user-api/v1/user/query/tags", r -> {
            if (accounts.of(r) == null) return StandInServer.error("401", "请先登录");
            JsonArray tags = new JsonArray();
            for (String[] tag : TAGS) {
                JsonObject item = new JsonObject();
                item.addProperty("id", Integer.parseInt(tag[0]));
                item.addProperty("name", tag[1]);
                item.addProperty("textColor", tag[2]);
                tags.add(item);
            }
            JsonObject data = new JsonObject();
            data.add("tags", tags);
            return StandInServer.ok(data);
        });
        server.on("/User_info/Voice_sign/upload_yuyin_sign", r -> {
            Accounts.Account a = accounts.of(r);
            if (a == null) return StandInServer.reply("401", "请先登录", null);
            if (r.param("voice_url").isEmpty()) return StandInServer.reply("2", "语音地址缺失", null);
            // Review is the server's work: a stored voice signature is approved at once.
            a.fields.put("voiceSignature", r.param("voice_url"));
            a.fields.put("voiceDuration", r.param("duration"));
            a.fields.put("voiceSignatureStatus", "2");
            return StandInServer.reply("0", "审核已通过", null);
        });
        // The voice check (VoiceVerifyDialog): the phrase read aloud and its recording, kept per
        // account; review is the server's work: approved when stored (status "3", which passes).
        server.on("/wowo-live-room/v1/room/voiceText", r -> {
            Accounts.Account a = accounts.of(r);
            if (a == null) return StandInServer.error("401", "请先登录");
            if (r.param("text").isEmpty() || r.param("voiceUrl").isEmpty()) return StandInServer.error("400", "语音缺失");
            a.fields.put("voiceCheckText", r.param("text"));
            a.fields.put("voiceCheckUrl", r.param("voiceUrl"));
            a.fields.put("voiceCheckStatus", "3");
            return StandInServer.ok(true);
        });
        server.on("/wowo-live-room/v1/room/ownerStatus", r -> {
            Accounts.Account a = accounts.of(r);
            if (a == null) return StandInServer.error("401", "请先登录");
            JsonObject data = new JsonObject();
            data.addProperty("status", a.fields.getOrDefault("voiceCheckStatus", "0"));
            return StandInServer.ok(data);
        });
        server.on("/User_info/Feedback/add_feedback", r -> {
            Accounts.Account a = accounts.of(r);
            if (a == null) return StandInServer.reply("401", "请先登录", null);
            if (r.param("reason").isEmpty()) return StandInServer.reply("2", "请填写反馈内容", null);
            JsonObject feedback = new JsonObject();
            feedback.addProperty("accid", a.accid);
            feedback.addProperty("type", r.param("type"));
            feedback.addProperty("reason", r.param("reason"));
            feedback.addProperty("img", r.param("img"));
            feedback.addProperty("contact", r.param("contact"));
            synchronized (feedbacks) {
                feedbacks.add(feedback);
            }
            return StandInServer.reply("0", "提交成功", null);
        });
        server.on("/user_info/Albums/add_album", r -> {
            Accounts.Account a = accounts.of(r);
            if (a == null) return StandInServer.reply("401", "请先登录", null);
            if (r.param("picUrl").isEmpty()) return StandInServer.reply("2", "图片地址缺失", null);
            JsonObject photo = new JsonObject();
            synchronized (this) {
                JsonArray album = album(a);
                photo.addProperty("id", String.valueOf(nextAlbumId++));
                photo.addProperty("picUrl", r.param("picUrl"));
                photo.addProperty("picStatus", "1");
                album.add(photo);
                a.fields.put("albums", album.toString());
            }
            JsonObject data = new JsonObject();
            data.addProperty("id", photo.get("id").getAsString());
            return StandInServer.reply("0", "已提交审核", data);
        });
        server.on("/user_info/Albums/del_album", r -> {
            Accounts.Account a = accounts.of(r);
            if (a == null) return StandInServer.reply("401", "请先登录", null);
            synchronized (this) {
                JsonArray album = album(a);
                if (!album.asList().removeIf(p -> p.getAsJsonObject().get("id").getAsString().equals(r.param("id")))) {
                    return StandInServer.reply("2", "照片不存在", null);
                }
                a.fields.put("albums", album.toString());
            }
            return StandInServer.reply("0", "已删除", null);
        });
        server.on("/cdn-upload-pro/upload/getProps", r -> {
            if (accounts.of(r) == null) return StandInServer.error("401", "请先登录");
            // Temporary upload credentials for the object storage, valid half an hour from now.
            long now = System.currentTimeMillis() / 1000;
            JsonObject data = new JsonObject();
            data.addProperty("bucket", "wowo-1250000000");
            data.addProperty("region", "ap-shanghai");
            data.addProperty("urlHead", "https://wowo-1250000000.cos.ap-shanghai.myqcloud.com/");
            // The secret ID, the key and the session token are random UUIDs, so the object
            // storage, which checks request signatures against credentials it issued, refuses
            // uploads signed with them.
            data.addProperty("tmpSecretId", "tmp" + UUID.randomUUID().toString().replace("-", ""));
            data.addProperty("tmpSecretKey", UUID.randomUUID().toString().replace("-", ""));
            data.addProperty("sessionToken", UUID.randomUUID().toString());
            data.addProperty("startTime", now);
            data.addProperty("expiredTime", now + 1800);
            JsonObject path = new JsonObject();
            path.addProperty("userimg", "userimg/");
            path.addProperty("examine", "examine/");
            path.addProperty("feedback_img", "feedback/img/");
            path.addProperty("feedback_file", "feedback/file/");
            path.addProperty("sc_ugc_res", "ugc/");
            data.add("path", path);
            return StandInServer.ok(data);
        });
        server.on("/user/black/addBlack", r -> blackChange(accounts.of(r), r.param("targetAccid"), true));
        server.on("/user/black/remBlack", r -> blackChange(accounts.of(r), r.param("targetAccid"), false));
        server.on("/user/black/isBlack", r -> {
            Accounts.Account a = accounts.of(r);
            if (a == null) return StandInServer.reply("401", "请先登录", null);
            JsonObject data = new JsonObject();
            data.addProperty("targetAccid", r.param("targetAccid"));
            synchronized (blacklists) {
                data.addProperty("status", blacklists.getOrDefault(a.accid, new LinkedHashSet<>()).contains(r.param("targetAccid")) ? "1" : "0");
            }
            return StandInServer.reply("0", "", data);
        });
        server.on("/user/black/getBlackList", r -> {
            Accounts.Account a = accounts.of(r);
            if (a == null) return StandInServer.reply("401", "请先登录", null);
            JsonArray list = new JsonArray();
            synchronized (blacklists) {
                for (String accid : blacklists.getOrDefault(a.accid, new LinkedHashSet<>())) {
                    Accounts.Account b = accounts.byAccid(accid);
                    JsonObject user = new JsonObject();
                    user.addProperty("accid", accid);
                    user.addProperty("nickName", b == null ? "" : b.nickname);
                    user.addProperty("headImage", b == null ? "" : b.fields.getOrDefault("headImage", ""));
                    user.addProperty("sex", b == null ? "" : b.fields.getOrDefault("sex", ""));
                    list.add(user);
                }
            }
            JsonObject reply = StandInServer.reply("0", "", null);
            reply.add("data", list);
            return reply;
        });
        server.on("/privacy/set_switch", r -> {
            Accounts.Account a = accounts.of(r);
            if (a == null) return StandInServer.reply("401", "请先登录", null);
            if (r.param("switch_type").isEmpty()) return StandInServer.reply("2", "开关类型缺失", null);
            // Kept under the profile's own name of the switch ("love_bell" -> "loveBellSwitch").
            StringBuilder key = new StringBuilder();
            for (String word : r.param("switch_type").split("_")) {
                key.append(key.length() == 0 ? word : Character.toUpperCase(word.charAt(0)) + word.substring(1));
            }
            a.fields.put(key + "Switch", "1".equals(r.param("islock")) ? "1" : "0");
            return StandInServer.reply("0", "设置成功", null);
        });
    }

    /**
     * The tags of these ids (the JSON array that the tag screen saves as tagIds) as a profile
     * carries them (UserInfo4's tags: id, tag, textColor).
     */
    static JsonArray tags(String tagIds) {
        JsonArray list = new JsonArray();
        for (JsonElement id : JsonParser.parseString(tagIds).getAsJsonArray()) {
            for (String[] tag : TAGS) {
                if (tag[0].equals(id.getAsString())) {
                    JsonObject item = new JsonObject();
                    item.addProperty("id", Integer.parseInt(tag[0]));
                    item.addProperty("tag", tag[1]);
                    item.addProperty("textColor", tag[2]);
                    list.add(item);
                }
            }
        }
        return list;
    }

    /** The account's album photos, kept as a JSON array in its "albums" field. */
    private static JsonArray album(Accounts.Account a) {
        String album = a.fields.get("albums");
        return album == null ? new JsonArray() : JsonParser.parseString(album).getAsJsonArray();
    }

    private JsonObject blackChange(Accounts.Account a, String target, boolean add) {
        if (a == null) return StandInServer.reply("401", "请先登录", null);
        if (target.isEmpty() || target.equals(a.accid)) return StandInServer.reply("2", "用户不存在", null);
        synchronized (blacklists) {
            Set<String> list = blacklists.computeIfAbsent(a.accid, k -> new LinkedHashSet<>());
            if (add) {
                list.add(target);
            } else {
                list.remove(target);
            }
        }
        return StandInServer.reply("0", add ? "已拉黑" : "已移出黑名单", null);
    }
}

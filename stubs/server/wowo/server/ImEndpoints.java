// Part of the stand-in backend (see StandInServer): the messaging endpoints - the IM signature
// for the IM login, and the checks that each private or group message passes before the IM sends
// it (the server records the message and gives it its mId), the taking back of a group one, and
// a member's joining a family's or small group's IM group as its chat opens, and a group's
// member list; the caller's friends, a page at a time, each with the room it is in; and each
// account's quick messages of the chat input (quick texts and quick voices, kept in the order the
// account gives them); and the sticker series of the chat's face panel (the list file the polling
// config's fight_image names) and its pictures. Other parts tell their room lines in IM groups
// through tellGroup, and a message in a single chat through tellPeer.
package wowo.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import android.os.Handler;
import android.os.Looper;

import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMServiceSide;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Keeps its state in memory: checked messages by the mId that a running counter hands out, one IM
 * signature per accid that is made on first request and then reused, and each account's quick
 * texts and voices, which every quick-message request reads or changes while holding that
 * account's QuickMsgs lock. Each list of quick texts and quick voices holds at most 20 items, and
 * a text already in the list is refused. A sort request moves the named items that exist to the
 * front in the given order and keeps the rest after them in their old order.
 */
final class ImEndpoints implements Endpoints {

    /** The stickers of the one series, by name; each one's picture is /resources/stickers/<n>.png. */
    private static final String[] STICKERS = {"开黑", "冲鸭", "666"};

    /** A message that passed its check, by mId. */
    static final class Message {
        final String mId;
        final Map<String, String> params;
        boolean withdrawn;

        Message(String mId, Map<String, String> params) {
            this.mId = mId;
            this.params = params;
        }
    }

    /** An account's quick texts and quick voices ({id, url, time, words, check}), in its order. */
    static final class QuickMsgs {
        final List<String> words = new ArrayList<>();
        final List<JsonObject> voices = new ArrayList<>();
        int nextVoiceId = 1;
    }

    private final Map<String, Message> messages = new ConcurrentHashMap<>();
    /** Each account's quick messages (an account of another server's run is another key). */
    private final Map<Accounts.Account, QuickMsgs> quickMsgs = new ConcurrentHashMap<>();
    private final Map<String, String> userSigs = new ConcurrentHashMap<>();
    private final AtomicLong nextMid = new AtomicLong(1);

    @Override
    public void register(StandInServer server) {
        // The IM login's signature; its caller reads code 0 as success.
        server.on("/index/usersig/getUsersig", r -> {
            Accounts.Account account = server.accounts().of(r);
            if (account == null) {
                return StandInServer.error("401", "not logged in");
            }
            String sig = userSigs.computeIfAbsent(account.accid, k -> UUID.randomUUID().toString().replace("-", ""));
            JsonObject data = new JsonObject();
            data.addProperty("usersig", sig);
            JsonObject reply = StandInServer.ok(data);
            reply.addProperty("code", 0);
            return reply;
        });
        // Opening a family's or a small group's chat: a member joins the group's IM group (under
        // the IM id the server gives, the accid) and gets the group's detail.
        server.on("/wowo-family/v1/family/chat/joinFamilyGroupChat", r -> joinGroupChat(server, r));
        server.on("/wowo-family/v1/family/chat/joinSmallGroupChat", r -> joinGroupChat(server, r));
        // A group's members as its chat lists them (for @mentions, the member list), sex-filtered.
        server.on("/wowo-family/v1/member/list", r -> memberList(server, r));
        server.on("/wowo-user-biz/friend/listMyFriends", r -> friends(server, r));
        server.on("/index/custom_common_terms/get_list", r -> quick(server, r, (q, data) -> {
            int limit = r.param("limit").isEmpty() ? -1 : Integer.parseInt(r.param("limit"));
            for (String words : q.words) {
                if (limit < 0 || data.size() < limit) {
                    data.add(words);
                }
            }
            return null;
        }));
        server.on("/index/custom_common_terms/add_to", r -> quick(server, r, (q, data) -> {
            String words = r.param("words").trim();
            if (words.isEmpty() || q.words.contains(words) || q.words.size() >= 20) {
                return words.isEmpty() ? "请输入快捷短语" : q.words.contains(words) ? "该快捷短语已存在" : "最多保存20条哦";
            }
            q.words.add(words);
            return null;
        }));
        server.on("/index/custom_common_terms/del", r -> quick(server, r, (q, data) -> q.words.remove(r.param("words")) ? null : "快捷短语不存在"));
        server.on("/index/custom_common_terms/sort", r -> quick(server, r, (q, data) -> {
            List<String> order = new ArrayList<>();
            for (JsonElement e : JsonParser.parseString(r.param("content")).getAsJsonArray()) {
                if (q.words.contains(e.getAsString()) && !order.contains(e.getAsString())) {
                    order.add(e.getAsString());
                }
            }
            q.words.removeAll(order);
            order.addAll(q.words);
            q.words.clear();
            q.words.addAll(order);
            return null;
        }));
        server.on("/index/custom_voices/get_list", r -> quick(server, r, (q, data) -> {
            q.voices.forEach(data::add);
            return null;
        }));
        // A quick voice that the app uploaded: it passes review at once (review is the server's work).
        server.on("/index/custom_voices/add_to", r -> {
            JsonObject voice = new JsonObject();
            JsonObject reply = quick(server, r, (q, data) -> {
                if (r.param("url").isEmpty() || q.voices.size() >= 20) {
                    return r.param("url").isEmpty() ? "语音不存在" : "最多保存20条哦";
                }
                voice.addProperty("id", String.valueOf(q.nextVoiceId++));
                voice.addProperty("url", r.param("url"));
                voice.addProperty("time", r.param("time"));
                voice.addProperty("words", r.param("words"));
                voice.addProperty("check", "1");
                q.voices.add(voice);
                return null;
            });
            if (voice.has("id")) {
                reply.add("data", voice);
            }
            return reply;
        });
        server.on("/index/custom_voices/del", r -> quick(server, r, (q, data) -> q.voices.remove(voice(q, r.param("id"))) ? null : "语音不存在"));
        server.on("/index/custom_voices/upt", r -> quick(server, r, (q, data) -> {
            JsonObject voice = voice(q, r.param("id"));
            if (voice == null) {
                return "语音不存在";
            }
            voice.addProperty("words", r.param("words"));
            return null;
        }));
        server.on("/index/custom_voices/sort", r -> quick(server, r, (q, data) -> {
            List<JsonObject> order = new ArrayList<>();
            for (JsonElement e : JsonParser.parseString(r.param("content")).getAsJsonArray()) {
                JsonObject voice = voice(q, e.getAsString());
                if (voice != null && !order.contains(voice)) {
                    order.add(voice);
                }
            }
            q.voices.removeAll(order);
            order.addAll(q.voices);
            q.voices.clear();
            q.voices.addAll(order);
            return null;
        }));
        // The chat input's quick items: the quick texts (type "2"), then the quick voices (type "1").
        server.on("/index/custom_voices/top_mes", r -> quick(server, r, (q, data) -> {
            for (String words : q.words) {
                JsonObject item = new JsonObject();
                item.addProperty("type", "2");
                item.addProperty("words", words);
                data.add(item);
            }
            for (JsonObject voice : q.voices) {
                JsonObject item = voice.deepCopy();
                item.addProperty("type", "1");
                data.add(item);
            }
            return null;
        }));
        server.on("/resources/fight_image.json", r -> stickerSeries(server));
        // The series' pictures: the icon and each sticker, a small square of its own colour.
        int[] colours = {0xFFB300, 0xFF60AE, 0x8A75F7, 0x2DB7F5};
        for (int i = 0; i <= STICKERS.length; i++) {
            String name = i == 0 ? "icon" : String.valueOf(i);
            server.file("/resources/stickers/" + name + ".png", "image/png", StandInServer.png(24, 24, colours[i]));
        }
        server.on("/wowo-risk/msg/private-chat/pre-validate", r -> check(r, "toAccid"));
        server.on("/wowo-risk/msg/live-group/pre-validate", r -> check(r, "familyId"));
        server.on("/wowo-risk/msg/live-group/withdrawGroupMsg", r -> {
            // mId2 is the mId that the check gave; mId is the IM's own message id.
            Message m = messages.get(r.param("mId2"));
            if (m == null) {
                return StandInServer.error("404", "no such message");
            }
            m.withdrawn = true;
            return StandInServer.ok(new JsonObject());
        });
    }

    private static JsonObject joinGroupChat(StandInServer server, StandInServer.Request r) {
        Accounts.Account me = server.accounts().of(r);
        FamilyEndpoints.Group g = FamilyEndpoints.INSTANCE.group(r.param("groupId"));
        Integer role = me == null || g == null ? null : g.roleOf(me.accid);
        if (role == null) {
            return StandInServer.error("403", "你不是该群成员");
        }
        V2TIMServiceSide.addGroupMember(g.id, me.accid);
        JsonObject info = new JsonObject();
        info.addProperty("groupId", g.id);
        info.addProperty("familyGroupId", g.familyId == null ? g.id : g.familyId);
        info.addProperty("groupName", g.name);
        info.addProperty("groupCover", g.cover);
        info.addProperty("groupNotice", g.notice);
        info.addProperty("groupType", g.type());
        JsonObject data = new JsonObject();
        data.addProperty("groupType", g.type());
        data.addProperty("inGroup", 1);
        data.addProperty("groupOwner", role == 1 ? 1 : 0);
        data.addProperty("role", String.valueOf(role));
        data.add(g.familyId == null ? "familyGroupInfo" : "smallGroupInfo", info);
        return StandInServer.ok(data);
    }

    private static JsonObject memberList(StandInServer server, StandInServer.Request r) {
        FamilyEndpoints.Group g = FamilyEndpoints.INSTANCE.group(r.param("groupId"));
        if (g == null) {
            return StandInServer.error("404", "群组不存在");
        }
        JsonArray list = new JsonArray();
        synchronized (FamilyEndpoints.INSTANCE) {
            for (String accid : g.roles.keySet()) {
                Accounts.Account a = server.accounts().byAccid(accid);
                Map<String, String> fields = a == null ? new ConcurrentHashMap<String, String>() : a.fields;
                if (!r.param("sex").isEmpty() && !r.param("sex").equals(fields.get("sex"))) {
                    continue;
                }
                JsonObject o = new JsonObject();
                o.addProperty("accid", accid);
                o.addProperty("inviteCode", accid);
                o.addProperty("nickName", a == null ? "" : a.nickname);
                o.addProperty("headImg", fields.getOrDefault("headImage", ""));
                o.addProperty("sex", fields.getOrDefault("sex", ""));
                o.addProperty("age", fields.getOrDefault("age", ""));
                list.add(o);
            }
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        data.addProperty("pageParams", "");
        return StandInServer.ok(data);
    }

    /**
     * Tells a line of the room's protocol (type 1, this sub type, data) in the IM group, from the
     * server's own account, on the app's main thread where the IM service calls its listeners
     * (at once when run alone).
     */
    static void tellGroup(String group, int subType, JsonObject data) {
        JsonObject line = new JsonObject();
        line.addProperty("type", 1);
        line.addProperty("subType", subType);
        line.add("data", data);
        onImThread(() -> {
            V2TIMServiceSide.addGroupMember(group, "administrator");
            V2TIMServiceSide.send("administrator", V2TIMManager.getMessageManager().createCustomMessage(
                    line.toString().getBytes(StandardCharsets.UTF_8), "", new byte[0]), null, group);
        });
    }

    /** Sends a custom message (its JSON) from one account to another's single chat, as tellGroup. */
    static void tellPeer(String from, String to, JsonObject content) {
        onImThread(() -> V2TIMServiceSide.send(from, V2TIMManager.getMessageManager().createCustomMessage(
                content.toString().getBytes(StandardCharsets.UTF_8), "", new byte[0]), to, null));
    }

    private static void onImThread(Runnable tell) {
        Looper main = Looper.getMainLooper();
        if (main != null) {
            new Handler(main).post(tell);
        } else {
            tell.run();
        }
    }

    /** The sticker series: one series of three stickers, with the pictures that register serves. */
    private static JsonArray stickerSeries(StandInServer server) {
        JsonArray stickers = new JsonArray();
        for (int i = 0; i < STICKERS.length; i++) {
            JsonObject sticker = new JsonObject();
            sticker.addProperty("name", STICKERS[i]);
            sticker.addProperty("url", server.baseUrl() + "/resources/stickers/" + (i + 1) + ".png");
            stickers.add(sticker);
        }
        JsonObject series = new JsonObject();
        series.addProperty("icon", server.baseUrl() + "/resources/stickers/icon.png");
        series.addProperty("label", "斗图");
        series.add("seriesBeans", stickers);
        JsonArray list = new JsonArray();
        list.add(series);
        return list;
    }

    /** What a quick-message request does to the caller's quick messages: null, or why it is refused. */
    private interface QuickMsgWork {
        String apply(QuickMsgs quickMsgs, JsonArray data);
    }

    /** Runs the work on the caller's quick messages, in their envelope (code "0"; data a list). */
    private JsonObject quick(StandInServer server, StandInServer.Request r, QuickMsgWork work) {
        Accounts.Account me = server.accounts().of(r);
        if (me == null) {
            return StandInServer.error("401", "请先登录");
        }
        QuickMsgs q = quickMsgs.computeIfAbsent(me, k -> new QuickMsgs());
        JsonArray data = new JsonArray();
        String refused;
        synchronized (q) {
            refused = work.apply(q, data);
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("code", refused == null ? "0" : "1");
        reply.addProperty("message", refused == null ? "success" : refused);
        reply.add("data", data);
        return reply;
    }

    private static JsonObject voice(QuickMsgs q, String id) {
        for (JsonObject voice : q.voices) {
            if (voice.get("id").getAsString().equals(id)) {
                return voice;
            }
        }
        return null;
    }

    /**
     * The caller's friends, oldest account first, 20 a page: pageParams is the offset the page
     * starts at ("" the first) and, in the answer, the next page's; num is the count of all. Each
     * friend says whether it is in a room, and which (RoomEndpoints).
     */
    private static JsonObject friends(StandInServer server, StandInServer.Request r) {
        Accounts.Account me = server.accounts().of(r);
        if (me == null) {
            return StandInServer.error("401", "请先登录");
        }
        int from = r.param("pageParams").isEmpty() ? 0 : Integer.parseInt(r.param("pageParams"));
        JsonArray list = new JsonArray();
        int count = 0;
        for (Accounts.Account a : server.accounts().all()) {
            if (me.friends.contains(a.accid) && count++ >= from && list.size() < 20) {
                JsonObject o = new JsonObject();
                o.addProperty("accid", a.accid);
                o.addProperty("inviteCode", a.accid);
                o.addProperty("nickName", a.nickname);
                o.addProperty("headImage", a.fields.getOrDefault("headImage", ""));
                o.addProperty("sex", a.fields.getOrDefault("sex", ""));
                o.addProperty("age", a.fields.getOrDefault("age", ""));
                // A friend in a room (its row's live mark, whose tap enters that room).
                o.add("inRoomStatus", StandInServer.part(RoomEndpoints.class).inRoomStatus(a.accid));
                list.add(o);
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("num", String.valueOf(count));
        data.addProperty("pageParams", String.valueOf(from + list.size()));
        data.add("userBaseInfos", list);
        return StandInServer.ok(data);
    }

    /** Records a message to send to a peer or group (named by target) and passes it (risk level 100). */
    private JsonObject check(StandInServer.Request r, String target) {
        if (r.param("msgType").isEmpty() || r.param(target).isEmpty() && r.param("toInviteCode").isEmpty()) {
            return StandInServer.error("400", "msgType and receiver are needed");
        }
        String mId = "m" + nextMid.getAndIncrement();
        messages.put(mId, new Message(mId, r.params));
        JsonObject data = new JsonObject();
        data.addProperty("riskLevel", 100);
        data.addProperty("mId", mId);
        data.addProperty("showAddFriendView", "0");
        return StandInServer.ok(data);
    }
}

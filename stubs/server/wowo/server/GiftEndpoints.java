// Part of the stand-in backend (see StandInServer): the gift lists of the gift panel's tabs under
// /gift (the gift host), in that host's envelope {"code":"0","data":{"list":[...]}}. The gift and
// CP gift catalogues are fixed server state; each account's backpack starts empty and is kept in
// memory. A send (/gift/send_gift/send) of a gift-list gift to one or more receivers (to_accid,
// comma-separated, each an existing account) costs price x count x receivers from the sender's
// "balance" field (none: 0) and is refused beyond it; a CP gift (the CP list's ring, held once by
// each account: its cp_gift num less the account's "cp_sent_<id>" field) is given from that held
// count, unpaid, and refused beyond it; a refusal gives its reason under "message", as GiftApi
// reads it. Each receiver's "gifts_received" field lists the accepted sends ("gift_id x count"
// after each other), and each is told and scored below. The wallet's balance query
// (/wallet/select_bonus/index) answers that "balance" as gold_balance and the "gift_coins" field
// (none: 0) as gift_coin_balance; an account whose "coin_first" field is "1" (the first-charge
// mode that /gift/index/coin_first tells the panel) pays a send from its gift coins while they
// suffice. The backpack's golden eggs (/gift/index/activity_set) are the account's
// "golden_eggs" field (none: 0); no egg page is served. The big gift's event report
// (/gift/index/event_notify) is answered. An accepted send is told on
// the long connection (GIFT_NOTIFY) to the sender, the receiver and the room's members, and a room
// gift is told in the room's IM group as its chat line (sub type 103), a gift from the private
// chat's panel (origin_id 1) as a gift row (msgType 1) in the pair's IM chat; all name a user's invite
// code by the account's "inviteCode" field (none: the accid); during a room's family PK it scores
// for the receiver's side (RoomEndpoints.addPkValue). A user's gift wall (wall)
// is the gift list's gifts, lit by "gifts_received". Every gift's icon is one
// placeholder image that the server serves (/gift/icon.png, an 18 px gold square). The rose has
// preset counts (gift_components: 一心一意 1, 十全十美 10), which the panel's count button offers.
package wowo.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public final class GiftEndpoints implements Endpoints {

    private final JsonArray gifts = new JsonArray();
    private final JsonArray cpGifts = new JsonArray();
    /** Account accid -> its backpack gifts. */
    private final Map<String, JsonArray> backpacks = new LinkedHashMap<>();
    private static final String ICON_PATH = "/gift/icon.png";
    private static final byte[] ICON = StandInServer.png(18, 18, 0xFFDB6F);

    public GiftEndpoints() {
        JsonObject rose = gift("1", "玫瑰", "1", "10");
        // The rose's preset counts (the panel's count choice), the first preselected.
        rose.add("gift_components", JsonParser.parseString("{\"is_component\":\"1\",\"index_components\":0,"
                + "\"component_arr\":[{\"id\":\"1\",\"name\":\"一心一意\",\"num\":\"1\"},"
                + "{\"id\":\"2\",\"name\":\"十全十美\",\"num\":\"10\"}]}"));
        gifts.add(rose);
        gifts.add(gift("2", "棒棒糖", "1", "66"));
        gifts.add(gift("3", "跑车", "3", "5200"));
        JsonObject ring = gift("101", "对戒", "2", "1314");
        JsonObject cp = new JsonObject();
        cp.addProperty("text", "CP");
        cp.addProperty("num", 1);
        ring.add("cp_gift", cp);
        cpGifts.add(ring);
    }

    private static JsonObject gift(String id, String name, String level, String price) {
        JsonObject g = new JsonObject();
        g.addProperty("gift_id", id);
        g.addProperty("item_name", name);
        g.addProperty("gift_level", level);
        g.addProperty("static_icon", "");
        g.addProperty("special_icon", "");
        g.addProperty("text_price", price);
        return g;
    }

    private static JsonObject list(JsonArray items) {
        JsonObject data = new JsonObject();
        data.add("list", items);
        return envelope(data);
    }

    private static JsonObject envelope(JsonObject data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", "0");
        reply.addProperty("msg", "success");
        reply.add("data", data);
        return reply;
    }

    /**
     * The accepted send's GIFT_NOTIFY on the long connection, to the sender, the receiver and,
     * for a room gift, everyone in the room.
     */
    private static void notifyGift(StandInServer.Request r, Accounts.Account from, Accounts.Account to, JsonObject gift) {
        JsonObject info = new JsonObject();
        info.addProperty("gift_id", gift.get("gift_id").getAsString());
        info.addProperty("gift_num", Integer.parseInt(r.param("gift_num")));
        info.addProperty("item_name", gift.get("item_name").getAsString());
        info.addProperty("static_icon", gift.get("static_icon").getAsString());
        info.addProperty("special_icon", gift.get("special_icon").getAsString());
        info.addProperty("origin_id", Integer.parseInt(r.param("origin_id")));
        JsonObject data = new JsonObject();
        data.add("senderInfo", notifyUser(from));
        data.add("receiverInfo", notifyUser(to));
        data.add("giftInfo", info);
        data.addProperty("chatId", r.param("group_id"));
        Set<String> accids = new LinkedHashSet<>(Arrays.asList(from.accid, to.accid));
        if (!r.param("room_id").isEmpty()) {
            accids.addAll(StandInServer.part(RoomEndpoints.class).members(r.param("room_id")));
        }
        LongConnectionEndpoints connections = StandInServer.part(LongConnectionEndpoints.class);
        for (String accid : accids) {
            connections.push(accid, "GIFT_NOTIFY", data);
        }
    }

    /**
     * A user's gift wall (/gift/wall/get_brief): the gift list's gifts, each with how many of it the
     * user has received ("gifts_received") as its light_num; total counts the gifts, lighted those
     * received.
     */
    JsonObject wall(Accounts.Account user) {
        Map<String, Integer> received = new LinkedHashMap<>();
        String kept = user.fields.get("gifts_received");
        for (String send : kept == null ? new String[0] : kept.split(", ")) {
            String[] idAndCount = send.split(" x ");
            received.merge(idAndCount[0], Integer.parseInt(idAndCount[1]), Integer::sum);
        }
        JsonArray list = new JsonArray();
        int lighted = 0;
        for (int i = 0; i < gifts.size(); i++) {
            JsonObject g = gifts.get(i).getAsJsonObject();
            int num = received.getOrDefault(g.get("gift_id").getAsString(), 0);
            JsonObject item = new JsonObject();
            item.addProperty("gift_id", g.get("gift_id").getAsInt());
            item.addProperty("item_name", g.get("item_name").getAsString());
            item.addProperty("light_num", num);
            item.addProperty("static_icon", g.get("static_icon").getAsString());
            item.addProperty("dPrice", g.get("text_price").getAsString());
            list.add(item);
            lighted += num > 0 ? 1 : 0;
        }
        JsonObject data = new JsonObject();
        data.addProperty("total", String.valueOf(gifts.size()));
        data.addProperty("lighted", String.valueOf(lighted));
        data.add("list", list);
        return data;
    }

    /** A room gift's chat line in the room's IM group, from the server's own account. */
    private static void announceInRoom(StandInServer.Request r, Accounts.Account from, Accounts.Account to, JsonObject gift) {
        JsonObject data = new JsonObject();
        data.addProperty("roomId", r.param("room_id"));
        data.addProperty("giftId", gift.get("gift_id").getAsString());
        data.addProperty("giftName", gift.get("item_name").getAsString());
        data.addProperty("giftNum", r.param("gift_num"));
        data.addProperty("giftIcon", gift.get("static_icon").getAsString());
        data.add("sendUserInfo", notifyUser(from));
        data.add("targetUserInfo", notifyUser(to));
        ImEndpoints.tellGroup(r.param("group_id"), 103, data);
    }

    /** A gift sent from the private chat's panel (origin 1): its gift row (msgType 1) in the pair's chat. */
    private static void tellChat(StandInServer.Request r, Accounts.Account from, Accounts.Account to, JsonObject gift) {
        JsonObject data = new JsonObject();
        data.addProperty("giftName", gift.get("item_name").getAsString());
        data.addProperty("giftNum", r.param("gift_num"));
        data.addProperty("giftIcon", gift.get("static_icon").getAsString());
        data.add("sendUserInfo", notifyUser(from));
        data.add("targetUserInfo", notifyUser(to));
        JsonObject row = new JsonObject();
        row.addProperty("msgType", 1);
        row.add("data", data);
        ImEndpoints.tellPeer(from.accid, to.accid, row);
    }

    private static JsonObject notifyUser(Accounts.Account account) {
        JsonObject user = new JsonObject();
        user.addProperty("accid", account.accid);
        user.addProperty("inviteCode", account.fields.getOrDefault("inviteCode", account.accid));
        user.addProperty("nickName", account.nickname == null ? "" : account.nickname);
        user.addProperty("headImage", "");
        return user;
    }

    @Override
    public void register(StandInServer server) {
        server.file(ICON_PATH, "image/png", ICON);
        for (JsonArray list : Arrays.asList(gifts, cpGifts)) {
            for (int i = 0; i < list.size(); i++) {
                list.get(i).getAsJsonObject().addProperty("static_icon", server.baseUrl() + ICON_PATH);
            }
        }
        server.on("/gift/index/get_list", r -> list(gifts));
        server.on("/gift/cp/get_list", r -> {
            Accounts.Account me = server.accounts().of(r);
            JsonArray held = new JsonArray();
            for (int i = 0; i < cpGifts.size(); i++) {
                JsonObject g = cpGifts.get(i).getAsJsonObject().deepCopy();
                g.getAsJsonObject("cp_gift").addProperty("num", cpLeft(me, g));
                held.add(g);
            }
            return list(held);
        });
        server.on("/gift/package/get_list", r -> {
            Accounts.Account me = server.accounts().of(r);
            if (me == null) {
                return StandInServer.error("401", "not logged in");
            }
            synchronized (backpacks) {
                return list(backpacks.computeIfAbsent(me.accid, k -> new JsonArray()));
            }
        });
        server.on("/wallet/select_bonus/index", r -> {
            Accounts.Account me = server.accounts().of(r);
            if (me == null) {
                return StandInServer.error("401", "not logged in");
            }
            JsonObject data = new JsonObject();
            data.addProperty("gold_balance", Integer.parseInt(me.fields.getOrDefault("balance", "0")));
            data.addProperty("bonus_balance", 0);
            data.addProperty("gift_coin_balance", Integer.parseInt(me.fields.getOrDefault("gift_coins", "0")));
            JsonObject reply = new JsonObject();
            reply.addProperty("code", "0");
            reply.add("data", data);
            return reply;
        });
        server.on("/gift/index/coin_first", r -> {
            Accounts.Account me = server.accounts().of(r);
            if (me == null) {
                return StandInServer.error("401", "not logged in");
            }
            JsonObject data = new JsonObject();
            data.addProperty("coin_first", me.fields.getOrDefault("coin_first", "0"));
            return envelope(data);
        });
        server.on("/gift/index/activity_set", r -> {
            Accounts.Account me = server.accounts().of(r);
            if (me == null) {
                return StandInServer.error("401", "not logged in");
            }
            JsonObject eggs = gift("0", "金蛋", "-1", "0");
            eggs.addProperty("static_icon", server.baseUrl() + ICON_PATH);
            eggs.addProperty("url", "");
            eggs.addProperty("num", Integer.parseInt(me.fields.getOrDefault("golden_eggs", "0")));
            JsonObject data = new JsonObject();
            data.add("golden_eggs", eggs);
            return envelope(data);
        });
        server.on("/gift/index/event_notify", r -> envelope(new JsonObject()));
        server.on("/gift/send_gift/send", r -> {
            Accounts.Account me = server.accounts().of(r);
            if (me == null) {
                return StandInServer.error("401", "not logged in");
            }
            if (!r.param("giftId").isEmpty()) {
                return sendFriendGift(server, r, me);
            }
            int price = -1;
            JsonObject gift = null;
            for (JsonArray list : Arrays.asList(gifts, cpGifts)) {
                for (int i = 0; i < list.size(); i++) {
                    JsonObject g = list.get(i).getAsJsonObject();
                    if (g.get("gift_id").getAsString().equals(r.param("gift_id"))) {
                        price = Integer.parseInt(g.get("text_price").getAsString());
                        gift = g;
                    }
                }
            }
            if (price < 0) {
                return refused("1", "礼物不存在");
            }
            String[] accids = r.param("to_accid").split(",");
            Accounts.Account[] receivers = new Accounts.Account[accids.length];
            for (int i = 0; i < accids.length; i++) {
                receivers[i] = server.accounts().byAccid(accids[i]);
                if (receivers[i] == null) {
                    return refused("1", "用户不存在");
                }
            }
            synchronized (server.accounts()) {
                int count = Integer.parseInt(r.param("gift_num")) * receivers.length;
                // A CP gift is given from the sender's held count of it, not paid.
                boolean cp = gift.has("cp_gift");
                if (cp && count > cpLeft(me, gift)) {
                    return refused("1002", "CP礼物数量不足");
                }
                int cost = cp ? 0 : price * count;
                int coins = Integer.parseInt(me.fields.getOrDefault("gift_coins", "0"));
                String purse = "1".equals(me.fields.get("coin_first")) && coins >= cost ? "gift_coins" : "balance";
                if (!pay(me, purse, cost, r.param("gift_id") + " x " + r.param("gift_num"), receivers)) {
                    return refused("1001", "余额不足");
                }
                if (cp) {
                    me.fields.merge("cp_sent_" + r.param("gift_id"), String.valueOf(count),
                            (a, b) -> String.valueOf(Integer.parseInt(a) + Integer.parseInt(b)));
                }
            }
            for (Accounts.Account to : receivers) {
                notifyGift(r, me, to, gift);
                if (!r.param("room_id").isEmpty() && !r.param("group_id").isEmpty()) {
                    announceInRoom(r, me, to, gift);
                    StandInServer.part(RoomEndpoints.class).addPkValue(r.param("room_id"), notifyUser(me), to.accid,
                            price * Integer.parseInt(r.param("gift_num")));
                } else if ("1".equals(r.param("origin_id"))) {
                    tellChat(r, me, to, gift);
                }
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("code", "0");
            reply.addProperty("msg", "success");
            return reply;
        });
        // The make-friend gift: room/current and get-make-friend-gift give the list's first gift,
        // which SendGiftDialog offers; its send is sendFriendGift.
        JsonObject friendGift = gifts.get(0).getAsJsonObject();
        StandInServer.Handler makeFriendGift = r -> {
            JsonObject data = new JsonObject();
            data.addProperty("giftId", friendGift.get("gift_id").getAsString());
            data.addProperty("giftName", friendGift.get("item_name").getAsString());
            data.addProperty("giftIcon", friendGift.get("static_icon").getAsString());
            data.addProperty("price", friendGift.get("text_price").getAsString());
            return StandInServer.ok(data);
        };
        server.on("/wowo-live-room/v1/room/current", makeFriendGift);
        server.on("/wowo-user-biz/friend/get-make-friend-gift", makeFriendGift);
    }

    /**
     * The make-friend gift's send in RoomApi's form (giftId, targetAccid; code "200", "103" short
     * of balance): paid from the balance, it makes the pair friends (the dialog says 你们已经成为好友).
     */
    private JsonObject sendFriendGift(StandInServer server, StandInServer.Request r, Accounts.Account me) {
        JsonObject friendGift = gifts.get(0).getAsJsonObject();
        Accounts.Account to = server.accounts().byAccid(r.param("targetAccid"));
        if (to == null || !r.param("giftId").equals(friendGift.get("gift_id").getAsString())) {
            return StandInServer.error("1", to == null ? "用户不存在" : "礼物不存在");
        }
        synchronized (server.accounts()) {
            if (!pay(me, "balance", Integer.parseInt(friendGift.get("text_price").getAsString()), r.param("giftId") + " x 1", to)) {
                return StandInServer.error("103", "余额不足");
            }
            server.accounts().befriend(me, to);
        }
        return StandInServer.ok(new JsonObject());
    }

    /** How many of a CP gift the account still holds: the catalogue's cp_gift num less its "cp_sent_<id>" field. */
    private static int cpLeft(Accounts.Account me, JsonObject cpGift) {
        int sent = me == null ? 0 : Integer.parseInt(me.fields.getOrDefault("cp_sent_" + cpGift.get("gift_id").getAsString(), "0"));
        return cpGift.getAsJsonObject("cp_gift").get("num").getAsInt() - sent;
    }

    /** A refused gift-list send: GiftApi.sendGift reads the reason under "message". */
    private static JsonObject refused(String code, String text) {
        JsonObject reply = StandInServer.error(code, text);
        reply.addProperty("message", text);
        return reply;
    }

    /** Takes the cost from the sender's purse field and lists the gift as received by each; false when short. */
    private static boolean pay(Accounts.Account me, String purse, int cost, String received, Accounts.Account... receivers) {
        int balance = Integer.parseInt(me.fields.getOrDefault(purse, "0"));
        if (cost > balance) {
            return false;
        }
        me.fields.put(purse, String.valueOf(balance - cost));
        for (Accounts.Account to : receivers) {
            to.fields.merge("gifts_received", received, (a, b) -> a + ", " + b);
        }
        return true;
    }
}

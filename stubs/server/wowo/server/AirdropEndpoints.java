// Part of the stand-in backend (see StandInServer): airdrops (AirdropApi). The packs on sale, an
// airdrop summoned into a group chat with one pack (paid from the sender's "balance" field, refused
// beyond it), the group's open airdrops, an airdrop's state,
// grabbing one of its gifts, and its detail with who received what. Kept in memory; these calls
// answer in the gift service's envelope, code "0" with the error text under "message".
package wowo.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

final class AirdropEndpoints implements Endpoints {

    private static final String P = "/gift/airdrop";
    /** Seconds between summoning an airdrop and when it can be grabbed. */
    private static final int COUNTDOWN = 30;

    /** One pack per category: commodity id, name, price, category (1 luxury, 2 super) and its gifts. */
    private static final Object[][] PACKS = {
            {"9001", "豪华空投", 520, 1, new String[][]{{"301", "玫瑰", "52"}, {"302", "棒棒糖", "52"}}},
            {"9002", "超级空投", 1314, 2, new String[][]{{"303", "跑车", "520"}, {"304", "城堡", "262"}}},
    };

    private static final class Airdrop {
        final String orderId;
        final String groupId;
        final Accounts.Account sender;
        final int category;
        final int activeTime;
        final int joinType;
        final int price;
        final List<String[]> gifts = new ArrayList<>();
        final Map<String, String[]> received = new LinkedHashMap<>();
        final Map<String, Long> receivedAt = new LinkedHashMap<>();

        Airdrop(String orderId, String groupId, Accounts.Account sender, int category, int activeTime, int joinType, int price) {
            this.orderId = orderId;
            this.groupId = groupId;
            this.sender = sender;
            this.category = category;
            this.activeTime = activeTime;
            this.joinType = joinType;
            this.price = price;
        }

        /** 1 open, 3 every gift taken. */
        int status() {
            return received.size() >= gifts.size() ? 3 : 1;
        }
    }

    private final Map<String, Airdrop> airdrops = new LinkedHashMap<>();
    private final AtomicInteger nextOrder = new AtomicInteger(1);

    @Override
    public void register(StandInServer server) {
        server.on(P + "/get_list", r -> {
            JsonObject data = new JsonObject();
            data.add("luxury_bags", bags(1));
            data.add("super_bags", bags(2));
            return ok(data);
        });
        server.on(P + "/send", r -> send(server, r));
        server.on(P + "/group_airdrops", r -> {
            JsonArray list = new JsonArray();
            synchronized (this) {
                for (Airdrop a : airdrops.values()) {
                    if (a.groupId.equals(r.param("group_id")) && a.status() == 1) {
                        list.add(node(a, server.accounts().of(r)));
                    }
                }
            }
            JsonObject data = new JsonObject();
            data.add("list", list);
            return ok(data);
        });
        server.on(P + "/info", r -> {
            synchronized (this) {
                Airdrop a = airdrops.get(r.param("order_id"));
                if (a == null) {
                    return error("1001", "空投不存在");
                }
                JsonObject data = new JsonObject();
                data.add("airdrop_info", node(a, server.accounts().of(r)));
                return ok(data);
            }
        });
        server.on(P + "/open", r -> open(server, r));
        server.on(P + "/receive_list", r -> receiveList(server, r));
    }

    private JsonArray bags(int category) {
        JsonArray bags = new JsonArray();
        for (Object[] pack : PACKS) {
            if ((Integer) pack[3] != category) continue;
            JsonObject bag = new JsonObject();
            bag.addProperty("commodityId", (String) pack[0]);
            bag.addProperty("commodityName", (String) pack[1]);
            bag.addProperty("pack_name", (String) pack[1]);
            bag.addProperty("cate_name", (String) pack[1]);
            bag.addProperty("dPrice", String.valueOf(pack[2]));
            JsonArray tools = new JsonArray();
            for (String[] gift : (String[][]) pack[4]) {
                JsonObject tool = new JsonObject();
                tool.addProperty("gift_id", gift[0]);
                tool.addProperty("commodity_id", gift[0]);
                tool.addProperty("item_name", gift[1]);
                tool.addProperty("dPrice", Integer.parseInt(gift[2]));
                tool.addProperty("num", 1);
                tools.add(tool);
            }
            bag.add("tools", tools);
            bags.add(bag);
        }
        return bags;
    }

    private synchronized JsonObject send(StandInServer server, StandInServer.Request r) {
        Accounts.Account account = server.accounts().of(r);
        if (account == null) {
            return error("401", "not logged in");
        }
        for (Object[] pack : PACKS) {
            if (!pack[0].equals(r.param("commodity_id"))) continue;
            // The pack is paid from the sender's "balance" field (none: 0), as the pack view's
            // gold check expects.
            synchronized (server.accounts()) {
                int balance = Integer.parseInt(account.fields.getOrDefault("balance", "0"));
                if ((Integer) pack[2] > balance) {
                    return error("1001", "余额不足");
                }
                account.fields.put("balance", String.valueOf(balance - (Integer) pack[2]));
            }
            int now = (int) (System.currentTimeMillis() / 1000);
            int joinType = parseInt(r.param("join_type"));
            Airdrop a = new Airdrop(String.valueOf(nextOrder.getAndIncrement()), r.param("group_id"), account,
                    (Integer) pack[3], now + COUNTDOWN, joinType, (Integer) pack[2]);
            for (String[] gift : (String[][]) pack[4]) {
                a.gifts.add(gift);
            }
            airdrops.put(a.orderId, a);
            return ok(node(a, account));
        }
        return error("1000", "空投包不存在");
    }

    private synchronized JsonObject open(StandInServer server, StandInServer.Request r) {
        Accounts.Account account = server.accounts().of(r);
        if (account == null) {
            return error("401", "not logged in");
        }
        Airdrop a = airdrops.get(r.param("order_id"));
        if (a == null) {
            return error("1000", "空投不存在");
        }
        if (a.received.containsKey(account.accid)) {
            return error("1004", "你已领取过该空投");
        }
        if (a.status() == 3) {
            return error("1002", "空投已被抢光");
        }
        if (System.currentTimeMillis() / 1000 < a.activeTime) {
            return error("1005", "空投还未开始");
        }
        String[] gift = a.gifts.get(a.received.size());
        a.received.put(account.accid, gift);
        a.receivedAt.put(account.accid, System.currentTimeMillis());
        JsonObject reward = new JsonObject();
        reward.addProperty("order_id", a.orderId);
        reward.addProperty("gift_id", gift[0]);
        reward.addProperty("gift_commodity_id", gift[0]);
        reward.addProperty("gift_name", gift[1]);
        reward.addProperty("item_name", gift[1]);
        reward.addProperty("diamonds", gift[2]);
        reward.addProperty("gift_num", 1);
        reward.add("sender", user(a.sender));
        reward.add("receiver", user(account));
        JsonObject data = new JsonObject();
        data.add("reward", reward);
        data.addProperty("last_one", a.status() == 3 ? 1 : 0);
        return ok(data);
    }

    private synchronized JsonObject receiveList(StandInServer server, StandInServer.Request r) {
        Airdrop a = airdrops.get(r.param("order_id"));
        if (a == null) {
            return error("1000", "空投不存在");
        }
        Accounts.Account me = server.accounts().of(r);
        JsonObject detail = new JsonObject();
        detail.addProperty("order_id", a.orderId);
        detail.addProperty("category", a.category);
        detail.addProperty("status", a.status() == 3 ? 2 : 1);
        detail.addProperty("tool_num", a.gifts.size());
        detail.addProperty("diamonds", String.valueOf(a.price));
        detail.addProperty("nickName", a.sender.nickname);
        detail.addProperty("headImg", "");
        detail.add("sender", user(a.sender));
        JsonArray list = new JsonArray();
        JsonObject mine = null;
        for (Map.Entry<String, String[]> e : a.received.entrySet()) {
            Accounts.Account receiver = server.accounts().byAccid(e.getKey());
            JsonObject item = new JsonObject();
            item.addProperty("gift_id", e.getValue()[0]);
            item.addProperty("gift_commodity_id", e.getValue()[0]);
            item.addProperty("gift_name", e.getValue()[1]);
            item.addProperty("item_name", e.getValue()[1]);
            item.addProperty("dPrice", e.getValue()[2]);
            item.addProperty("receive_time", String.valueOf(a.receivedAt.get(e.getKey()) / 1000));
            item.addProperty("nickName", receiver == null ? "" : receiver.nickname);
            item.addProperty("headImg", "");
            item.addProperty("luck_king", 0);
            if (receiver != null) {
                item.add("receiver", user(receiver));
            }
            list.add(item);
            if (me != null && me.accid.equals(e.getKey())) {
                mine = item;
            }
        }
        JsonObject data = new JsonObject();
        data.add("airdrop_detail", detail);
        data.add("receive_list", list);
        if (mine != null) {
            data.add("my_receive", mine);
        }
        return ok(data);
    }

    private JsonObject node(Airdrop a, Accounts.Account viewer) {
        JsonObject node = new JsonObject();
        node.addProperty("order_id", a.orderId);
        node.addProperty("category", a.category);
        node.addProperty("join_type", a.joinType);
        node.addProperty("status", a.status());
        node.addProperty("active_time", a.activeTime);
        node.addProperty("is_received", viewer != null && a.received.containsKey(viewer.accid) ? 1 : 0);
        node.addProperty("sys_time", (int) (System.currentTimeMillis() / 1000));
        node.add("sender", user(a.sender));
        return node;
    }

    private static JsonObject user(Accounts.Account account) {
        JsonObject user = new JsonObject();
        user.addProperty("accid", account.accid);
        user.addProperty("nickName", account.nickname);
        user.addProperty("headImage", "");
        user.addProperty("inviteCode", account.accid);
        return user;
    }

    private static int parseInt(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static JsonObject ok(JsonObject data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", "0");
        reply.addProperty("message", "success");
        reply.add("data", data);
        return reply;
    }

    private static JsonObject error(String code, String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", code);
        reply.addProperty("message", message);
        return reply;
    }
}

// Part of the stand-in backend (see StandInServer): the gift lists of the gift panel's tabs under
// /gift (the gift host), in that host's envelope {"code":"0","data":{"list":[...]}}. The gift and
// CP gift catalogues are fixed server state; each account's backpack starts empty and is kept in
// memory.
package wowo.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

public final class GiftEndpoints implements Endpoints {

    private final JsonArray gifts = new JsonArray();
    private final JsonArray cpGifts = new JsonArray();
    /** Account accid -> its backpack gifts. */
    private final Map<String, JsonArray> backpacks = new LinkedHashMap<>();

    public GiftEndpoints() {
        gifts.add(gift("1", "玫瑰", "1", "10"));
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
        JsonObject reply = new JsonObject();
        reply.addProperty("code", "0");
        reply.addProperty("msg", "success");
        reply.add("data", data);
        return reply;
    }

    @Override
    public void register(StandInServer server) {
        server.on("/gift/index/get_list", r -> list(gifts));
        server.on("/gift/cp/get_list", r -> list(cpGifts));
        server.on("/gift/package/get_list", r -> {
            Accounts.Account me = server.accounts().of(r);
            if (me == null) {
                return StandInServer.error("401", "not logged in");
            }
            synchronized (backpacks) {
                return list(backpacks.computeIfAbsent(me.accid, k -> new JsonArray()));
            }
        });
    }
}

// Part of the stand-in backend (see StandInServer): the KTV room's song endpoints. The server holds
// a small song catalogue (each song's LRC lyric with it) in one chart, searched by a keyword in a
// song's name or singer (querySongs, the order dialog's search), each account's free orders
// (FREE_ORDERS), and each room's queue of ordered songs: the first one is the song sung (status 1).
// A song is ordered when the client, having loaded it, asks for the free orders left. The room's
// owner or a song's orderer tops it (next after the song sung) or removes it; the owner or the
// singer pauses the song sung (status 2), lets it go on (status 1) or cuts it (setType: by hand,
// or at its end), and the next song is sung; a pause or go-on is told in the room's IM group (sub
// type 210, the status).
package wowo.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public final class KtvEndpoints implements Endpoints {
    static final int FREE_ORDERS = 3;
    static final int MAX_ORDERS = 2;
    static final String PRICE = "100";

    /** Song id, name, singer, duration (ms), LRC lyric. */
    private static final String[][] CATALOGUE = {
            {"1001", "小星星", "童谣", "16000",
                    "[00:00.00]一闪一闪亮晶晶\n[00:04.00]满天都是小星星\n[00:08.00]挂在天上放光明\n[00:12.00]好像许多小眼睛\n"},
            {"1002", "两只老虎", "童谣", "12000",
                    "[00:00.00]两只老虎 两只老虎\n[00:03.00]跑得快 跑得快\n[00:06.00]一只没有眼睛\n[00:09.00]一只没有尾巴\n"},
            {"1003", "找朋友", "童谣", "8000",
                    "[00:00.00]找呀找呀找朋友\n[00:04.00]找到一个好朋友\n"},
    };

    private static final class Order {
        final String id;
        final String[] song;
        final Accounts.Account by;

        Order(String id, String[] song, Accounts.Account by) {
            this.id = id;
            this.song = song;
            this.by = by;
        }
    }

    private static final Map<String, List<Order>> queues = new ConcurrentHashMap<>();
    private static final Map<String, Integer> freeUsed = new ConcurrentHashMap<>();
    /** The rooms whose song sung is paused. */
    private static final Set<String> paused = ConcurrentHashMap.newKeySet();
    private static final AtomicInteger nextOrder = new AtomicInteger(1);

    /** The catalogue's LRC lyric of a song, or null: the music service's lyric comes from here. */
    public static String lrcOf(String songId) {
        String[] song = song(songId);
        return song == null ? null : song[4];
    }

    /** The catalogue's duration (ms) of a song, or 0. */
    public static long durationOf(String songId) {
        String[] song = song(songId);
        return song == null ? 0 : Long.parseLong(song[3]);
    }

    private static String[] song(String songId) {
        for (String[] song : CATALOGUE) {
            if (song[0].equals(songId)) {
                return song;
            }
        }
        return null;
    }

    private static List<Order> queue(String roomId) {
        return queues.computeIfAbsent(roomId, k -> new ArrayList<>());
    }

    private int freeLeft(Accounts.Account me) {
        return me == null ? 0 : FREE_ORDERS - freeUsed.getOrDefault(me.accid, 0);
    }

    private static JsonObject songVo(String[] song) {
        JsonObject vo = new JsonObject();
        vo.addProperty("songId", song[0]);
        vo.addProperty("songName", song[1]);
        vo.addProperty("singerName", song[2]);
        vo.addProperty("duration", Long.parseLong(song[3]));
        vo.addProperty("albumImgSmall", "");
        vo.addProperty("krcToken", "");
        return vo;
    }

    private static JsonObject orderVo(Order order) {
        JsonObject vo = songVo(order.song);
        vo.addProperty("id", order.id);
        vo.addProperty("accid", order.by.accid);
        vo.addProperty("nickName", order.by.nickname == null ? "" : order.by.nickname);
        vo.addProperty("headImage", "");
        return vo;
    }

    /** The room's song state as the room info carries it: the song sung, its status, the count. */
    static void addTo(JsonObject room, String roomId) {
        List<Order> queue = queue(roomId);
        synchronized (queue) {
            JsonObject ktv = new JsonObject();
            ktv.addProperty("orderSongCount", queue.size());
            ktv.addProperty("status", queue.isEmpty() ? 0 : paused.contains(roomId) ? 2 : 1);
            if (!queue.isEmpty()) {
                ktv.add("playSongVo", orderVo(queue.get(0)));
            }
            room.add("ktvInfoVo", ktv);
        }
    }

    /** How many of the room's ordered songs the account ordered. */
    private static int ordersOf(String roomId, Accounts.Account me) {
        int mine = 0;
        List<Order> queue = queue(roomId);
        synchronized (queue) {
            for (Order order : queue) {
                mine += me != null && order.by == me ? 1 : 0;
            }
        }
        return mine;
    }

    /** Whether the caller may act on the order: the room's owner or the order's orderer (its singer when sung). */
    private static boolean may(Accounts.Account me, String roomId, Order order) {
        JsonObject room = StandInServer.part(MainEndpoints.class).room(roomId);
        return me != null && (order.by == me || room != null && me.accid.equals(room.get("accid").getAsString()));
    }

    /** The ordered song of the request's id, not the one sung, topped (after the one sung) or removed. */
    private static JsonObject move(StandInServer server, StandInServer.Request r, boolean top) {
        List<Order> queue = queue(r.param("roomId"));
        synchronized (queue) {
            for (int i = 1; i < queue.size(); i++) {
                Order order = queue.get(i);
                if (order.id.equals(r.param("id"))) {
                    if (!may(server.accounts().of(r), r.param("roomId"), order)) {
                        return StandInServer.error("403", "没有权限");
                    }
                    queue.remove(i);
                    if (top) {
                        queue.add(1, order);
                    }
                    return StandInServer.ok(true);
                }
            }
        }
        return StandInServer.error("404", "歌曲不存在");
    }

    /** The song sung, cut (the next one is sung) or paused or let go on, by the owner or its singer. */
    private static JsonObject sung(StandInServer server, StandInServer.Request r, String action) {
        String roomId = r.param("roomId");
        List<Order> queue = queue(roomId);
        synchronized (queue) {
            if (queue.isEmpty()) {
                return StandInServer.error("400", "当前没有演唱的歌曲");
            }
            if (!may(server.accounts().of(r), roomId, queue.get(0))) {
                return StandInServer.error("403", "没有权限");
            }
            if ("cut".equals(action)) {
                queue.remove(0);
            }
            if ("pause".equals(action)) {
                paused.add(roomId);
            } else {
                paused.remove(roomId);
            }
        }
        if (!"cut".equals(action)) {
            JsonObject data = new JsonObject();
            data.addProperty("roomId", roomId);
            data.addProperty("status", "pause".equals(action) ? 2 : 1);
            ImEndpoints.tellGroup("room_" + roomId, 210, data);
        }
        return StandInServer.ok(true);
    }

    /** The catalogue's songs whose name or singer holds the keyword, each marked when the caller ordered it in the room. */
    private JsonObject songs(StandInServer server, StandInServer.Request r, String keyword) {
        Accounts.Account me = server.accounts().of(r);
        JsonArray songs = new JsonArray();
        List<Order> queue = queue(r.param("roomId"));
        for (String[] song : CATALOGUE) {
            if (!song[1].contains(keyword) && !song[2].contains(keyword)) {
                continue;
            }
            JsonObject vo = songVo(song);
            boolean mine = false;
            synchronized (queue) {
                for (Order order : queue) {
                    mine |= me != null && order.by == me && order.song == song;
                }
            }
            vo.addProperty("status", mine ? "1" : "0");
            songs.add(vo);
        }
        JsonObject data = new JsonObject();
        data.addProperty("songPrice", PRICE);
        data.addProperty("remainFreeOrderCount", String.valueOf(freeLeft(me)));
        data.addProperty("pageParams", "");
        data.add("songVos", songs);
        return StandInServer.ok(data);
    }

    @Override
    public void register(StandInServer server) {
        server.on("/wowo-live-room/v1/room/ktv/listSongTop", r -> {
            JsonObject data = new JsonObject();
            data.addProperty("remainFreeOrderCount", String.valueOf(freeLeft(server.accounts().of(r))));
            JsonArray tops = new JsonArray();
            JsonObject top = new JsonObject();
            top.addProperty("topId", "1");
            top.addProperty("topName", "热门");
            tops.add(top);
            data.add("songTopVos", tops);
            return StandInServer.ok(data);
        });
        server.on("/wowo-live-room/v1/room/ktv/listSongs", r -> {
            if (!"1".equals(r.param("topId"))) {
                return StandInServer.error("404", "榜单不存在");
            }
            return songs(server, r, "");
        });
        // A search: the catalogue's songs whose name or singer holds the keyword.
        server.on("/wowo-live-room/v1/room/ktv/querySongs", r -> songs(server, r, r.param("keyword")));
        server.on("/wowo-live-room/v1/room/ktv/userOrderSongInfo", r -> {
            Accounts.Account me = server.accounts().of(r);
            if (me == null) {
                return StandInServer.error("401", "not logged in");
            }
            if (song(r.param("songId")) == null) {
                return StandInServer.error("404", "歌曲不存在");
            }
            int mine = ordersOf(r.param("roomId"), me);
            JsonObject data = new JsonObject();
            data.addProperty("totalOrderCount", String.valueOf(MAX_ORDERS));
            data.addProperty("remainOrderCount", String.valueOf(MAX_ORDERS - mine));
            data.addProperty("remainFreeOrderCount", String.valueOf(freeLeft(me)));
            data.addProperty("remainGoldOrderCount", "0");
            data.addProperty("free", freeLeft(me) > 0 ? "1" : "0");
            data.addProperty("songPrice", PRICE);
            data.addProperty("clearLocalCache", "0");
            return StandInServer.ok(data);
        });
        server.on("/wowo-live-room/v1/room/ktv/songRemainCount", r -> {
            Accounts.Account me = server.accounts().of(r);
            String[] song = song(r.param("songId"));
            if (me == null || song == null) {
                return StandInServer.error("400", "点歌失败");
            }
            if (freeLeft(me) <= 0) {
                return StandInServer.error("400", "今日免费点歌次数已用完");
            }
            List<Order> queue = queue(r.param("roomId"));
            synchronized (queue) {
                queue.add(new Order(String.valueOf(nextOrder.getAndIncrement()), song, me));
            }
            freeUsed.merge(me.accid, 1, Integer::sum);
            JsonObject data = new JsonObject();
            data.addProperty("remainFreeOrderCount", String.valueOf(freeLeft(me)));
            return StandInServer.ok(data);
        });
        server.on("/wowo-live-room/v1/room/ktv/listOrderSongs", r -> {
            JsonArray songs = new JsonArray();
            List<Order> queue = queue(r.param("roomId"));
            synchronized (queue) {
                for (Order order : queue) {
                    songs.add(orderVo(order));
                }
            }
            JsonObject data = new JsonObject();
            data.addProperty("pageParams", "");
            data.addProperty("orderSongCount", songs.size());
            data.add("songVos", songs);
            return StandInServer.ok(data);
        });
        server.on("/wowo-live-room/v1/room/ktv/reportPlay", r -> StandInServer.ok(true));
        server.on("/wowo-live-room/v1/room/ktv/topSong", r -> move(server, r, true));
        server.on("/wowo-live-room/v1/room/ktv/removeSong", r -> move(server, r, false));
        // setType's type: "1" cut by hand, "2" at the song's end (the singer's player reports it).
        server.on("/wowo-live-room/v1/room/setType", r -> sung(server, r, "cut"));
        server.on("/wowo-live-room/v1/room/checkOpen", r -> sung(server, r, "pause"));
        server.on("/wowo-live-room/v1/room/ktv/enable", r -> sung(server, r, "go on"));
        // The caller's ordered songs in the room (the user card asks before they go down from a seat).
        server.on("/wowo-live-room/v1/room/ktv/orderSongCount", r -> {
            JsonObject data = new JsonObject();
            data.addProperty("orderSongCount", ordersOf(r.param("roomId"), server.accounts().of(r)));
            return StandInServer.ok(data);
        });
        // A song's feedback, answered in its host's code "0".
        server.on("/wowo-live-room/v1/room/ktv/songFeedback", r -> StandInServer.error("0", "success"));
    }
}

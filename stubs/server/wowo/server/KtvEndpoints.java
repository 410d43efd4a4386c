// Part of the stand-in backend (see StandInServer): the KTV room's song endpoints. The server holds
// a small song catalogue (each song's LRC lyric with it) in one chart, each account's free orders
// (FREE_ORDERS), and each room's queue of ordered songs: the first one is the song sung (status 1).
// A song is ordered when the client, having loaded it, asks for the free orders left.
package wowo.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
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
    private static final AtomicInteger nextOrder = new AtomicInteger(1);

    /** The catalogue's LRC lyric of a song, or null: the music service's lyric comes from here. */
    public static String lrcOf(String songId) {
        String[] song = song(songId);
        return song == null ? null : song[4];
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
            ktv.addProperty("status", queue.isEmpty() ? 0 : 1);
            if (!queue.isEmpty()) {
                ktv.add("playSongVo", orderVo(queue.get(0)));
            }
            room.add("ktvInfoVo", ktv);
        }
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
            Accounts.Account me = server.accounts().of(r);
            JsonArray songs = new JsonArray();
            List<Order> queue = queue(r.param("roomId"));
            for (String[] song : CATALOGUE) {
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
        });
        server.on("/wowo-live-room/v1/room/ktv/userOrderSongInfo", r -> {
            Accounts.Account me = server.accounts().of(r);
            if (me == null) {
                return StandInServer.error("401", "not logged in");
            }
            if (song(r.param("songId")) == null) {
                return StandInServer.error("404", "歌曲不存在");
            }
            int mine = 0;
            List<Order> queue = queue(r.param("roomId"));
            synchronized (queue) {
                for (Order order : queue) {
                    mine += order.by == me ? 1 : 0;
                }
            }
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
    }
}

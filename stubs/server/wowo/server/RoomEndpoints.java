// Part of the stand-in backend (see StandInServer): the audio room's endpoints. Rooms are the
// ones MainEndpoints created; this part keeps each room's live state in memory: its 8 seats,
// who sits on them and whose mic is closed (the owner takes users off and puts listeners on), each
// change told in the room's IM group as its seat list (sub type 200), who is listening (its member list,
// told in the room's IM group as sub type 201 when one enters or leaves), its password and public flag, its notice (setNotice: no app
// job sets one), its background and seat mode (free, or the owner's invitation only; both set by
// the owner), its family PK state and whether its owner closed it, and the mini game it holds;
// a family PK's status change (operatePkStatus) is told in the room's IM group (sub type 214), and
// while it runs a gift to a user on a PK seat scores for that seat's side, told as the sides'
// ranks (sub type 217) and answered in the room's pkRankVo and its contributeList;
// the owner's mode switch (room/update's subLiveType) is kept as the room's sub type; the owner's
// closing (stop) is told in the room's IM group (sub type 202), and a lock (publicRoom 0) as sub type 219;
// a room's share link (shareUrl) is the share page with the room and channel; the password check
// (check-password) answers a locked room's password, which the app confirms and enters with.
// Chat text passes the message check unless it is empty. No app job in the build starts a room's game (the game list that starts one
// opens only from the bottom bar's game button, whose switch nothing sets), so startGame is how a room comes to hold one.
package wowo.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class RoomEndpoints implements Endpoints {
    static final int SEATS = 8;

    private static final class RoomState {
        final JsonObject[] seatUsers = new JsonObject[SEATS];
        /** Whose seat mic is closed (by its user, or the owner). */
        final boolean[] closeSpeak = new boolean[SEATS];
        final Set<String> audience = new LinkedHashSet<>();
        String password = "";
        boolean publicRoom = true;
        /** The family PK: 1 none running (the compere's button starts one), 2 running, 3 ended. */
        int pkStatus = 1;
        /** Each PK side's givers (left, right) by accid, with what they gave as pkValue. */
        final List<Map<String, JsonObject>> pkSides = Arrays.asList(new LinkedHashMap<>(), new LinkedHashMap<>());
        boolean closed;
        JsonObject game;
        String roomBg = "";
        String notice = "";
        /** "1": anyone goes up on a free seat; "2": only the owner (the others wait to be invited). */
        String seatStatus = "1";
    }

    private final Map<String, RoomState> states = new LinkedHashMap<>();
    /** The backgrounds every room may use: id, name, background image. */
    private static final String[][] BACKGROUNDS = {{"1", "星空", "room_bg_star"}, {"2", "海边", "room_bg_sea"}};

    private static MainEndpoints rooms() {
        return StandInServer.part(MainEndpoints.class);
    }

    private RoomState state(String roomId) {
        synchronized (states) {
            return states.computeIfAbsent(roomId, k -> new RoomState());
        }
    }

    /** The accounts in a room: its audience and the users on its seats. */
    Set<String> members(String roomId) {
        RoomState state = state(roomId);
        synchronized (state) {
            Set<String> members = new LinkedHashSet<>(state.audience);
            for (JsonObject user : state.seatUsers) {
                if (user != null) {
                    members.add(user.get("accid").getAsString());
                }
            }
            return members;
        }
    }

    /** The open room that the account is in (its audience or a seat), or null. */
    String roomOf(String accid) {
        synchronized (states) {
            for (Map.Entry<String, RoomState> e : states.entrySet()) {
                if (!e.getValue().closed && members(e.getKey()).contains(accid)) {
                    return e.getKey();
                }
            }
        }
        return null;
    }

    /** Whether the account is in a room and which ("inRoom" "1" or "0", "roomId"), as the app's lists read it. */
    JsonObject inRoomStatus(String accid) {
        String roomId = roomOf(accid);
        JsonObject status = new JsonObject();
        status.addProperty("inRoom", roomId == null ? "0" : "1");
        status.addProperty("roomId", roomId == null ? "" : roomId);
        return status;
    }

    /** The accids on the room's seats, in seat order. */
    List<String> seated(String roomId) {
        RoomState state = state(roomId);
        List<String> seated = new ArrayList<>();
        synchronized (state) {
            for (JsonObject user : state.seatUsers) {
                if (user != null) {
                    seated.add(user.get("accid").getAsString());
                }
            }
        }
        return seated;
    }

    private static JsonObject user(Accounts.Account account) {
        JsonObject user = new JsonObject();
        user.addProperty("accid", account.accid);
        user.addProperty("inviteCode", account.accid);
        user.addProperty("nickName", account.nickname == null ? "" : account.nickname);
        user.addProperty("headImg", "");
        user.addProperty("sex", account.fields.containsKey("sex") ? account.fields.get("sex") : "");
        return user;
    }

    /** The room as the room screen reads it, from the caller's side. */
    private JsonObject detail(JsonObject room, RoomState state, Accounts.Account me) {
        String roomId = room.get("id").getAsString();
        boolean owner = me != null && me.accid.equals(room.get("accid").getAsString());
        // The room itself under liveRoomInfo; the caller's side of it (role, token, seats...) beside it.
        JsonObject info = room.deepCopy();
        info.addProperty("ownerAccid", room.get("accid").getAsString());
        info.addProperty("password", owner ? state.password : "");
        info.addProperty("publicRoom", state.publicRoom ? "1" : "0");
        info.addProperty("notice", state.notice);
        info.addProperty("channelId", "room_" + roomId);
        info.addProperty("rtcType", "2");
        JsonObject data = new JsonObject();
        data.add("liveRoomInfo", info);
        data.addProperty("role", owner ? "40" : "");
        data.addProperty("backgroundImg", state.roomBg);
        data.addProperty("rtcToken", "token_" + roomId);
        JsonObject pk = pkRankInfo(state);
        pk.addProperty("pkStatus", state.pkStatus);
        data.add("pkRankVo", pk);
        data.add("liveMikes", mikes(roomId, state));
        KtvEndpoints.addTo(data, roomId);
        if (state.game != null) {
            data.add("gameInfo", state.game);
        }
        return data;
    }

    /** The room's 8 seats, each with its user and whether its mic is closed. */
    private static JsonArray mikes(String roomId, RoomState state) {
        JsonArray mikes = new JsonArray();
        for (int i = 0; i < SEATS; i++) {
            JsonObject seat = new JsonObject();
            seat.addProperty("id", roomId + "_" + (i + 1));
            seat.addProperty("roomId", roomId);
            seat.addProperty("mikeNo", i + 1);
            seat.addProperty("compere", i == 0);
            if (state.seatUsers[i] != null) {
                seat.add("user", state.seatUsers[i]);
            }
            seat.addProperty("closeSpeak", state.closeSpeak[i]);
            mikes.add(seat);
        }
        return mikes;
    }

    /**
     * Tells the room's IM group its seats after a change (sub type 200): the change (1 the account
     * went up, 2 it went down, 7 a seat's mic closed or opened) and whose it was.
     */
    private void tellSeats(String roomId, int changeType, String accid) {
        RoomState state = state(roomId);
        JsonObject data = new JsonObject();
        synchronized (state) {
            data.addProperty("roomId", roomId);
            data.add("liveMikes", mikes(roomId, state));
            data.addProperty("changeType", changeType);
            data.addProperty("changeAccid", accid);
        }
        ImEndpoints.tellGroup("room_" + roomId, 200, data);
    }

    /** The room's members as the member list answers them (with none past the first page) and sub type 201 tells them. */
    private JsonObject audience(StandInServer server, String roomId, boolean firstPage) {
        RoomState state = state(roomId);
        JsonArray list = new JsonArray();
        Set<String> members = members(roomId);
        if (firstPage) {
            for (String accid : members) {
                Accounts.Account account = server.accounts().byAccid(accid);
                if (account != null) {
                    JsonObject audience = user(account);
                    synchronized (state) {
                        audience.addProperty("mikeNo", seatOf(state, accid) + 1);
                    }
                    list.add(audience);
                }
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("roomId", roomId);
        data.addProperty("audienceNum", String.valueOf(members.size()));
        data.addProperty("pageParams", "end");
        data.add("liveAudiences", list);
        return data;
    }

    /** The room's H5 mini game (jump type "6") starts forming its team: none of the players joined. */
    public static void startGame(String roomId, String gameId, String name, String url, int maxPlayers) {
        startGame(roomId, gameId, name, url, maxPlayers, "6");
    }

    /** A game of the given jump type: "6" an H5 game, "8" a SUD match game (url holds its game id). */
    public static void startGame(String roomId, String gameId, String name, String url, int maxPlayers, String jumpType) {
        JsonObject game = new JsonObject();
        game.addProperty("roomId", roomId);
        game.addProperty("gameId", gameId);
        game.addProperty("gameName", name);
        game.addProperty("gameUrl", url);
        game.addProperty("jumpType", jumpType);
        game.addProperty("status", 0);
        game.addProperty("memberCount", 0);
        game.addProperty("maxMemberCount", maxPlayers);
        RoomState state = StandInServer.part(RoomEndpoints.class).state(roomId);
        synchronized (state) {
            state.game = game;
        }
    }

    /** The caller when it owns the request's room, else null. */
    private static Accounts.Account ownerOf(StandInServer server, StandInServer.Request r) {
        Accounts.Account me = server.accounts().of(r);
        JsonObject room = rooms().room(r.param("roomId"));
        return me != null && room != null && me.accid.equals(room.get("accid").getAsString()) ? me : null;
    }

    /** The room's notice, which the backend's operators set (no app job sets one). */
    public static void setNotice(String roomId, String notice) {
        RoomState state = StandInServer.part(RoomEndpoints.class).state(roomId);
        synchronized (state) {
            state.notice = notice;
        }
    }

    /** Both sides' ranks (pkRankLeft, pkRankRight), each with its total, how many gave, and the givers by value. */
    private static JsonObject pkRankInfo(RoomState state) {
        JsonObject info = new JsonObject();
        for (int side = 0; side < 2; side++) {
            JsonArray users = new JsonArray();
            int total = 0;
            for (JsonObject giver : givers(state, side)) {
                users.add(giver.deepCopy());
                total += giver.get("pkValue").getAsInt();
            }
            JsonObject rank = new JsonObject();
            rank.addProperty("totalPkValue", total);
            rank.addProperty("userPkNum", users.size());
            rank.add("pkUsers", users);
            info.add(side == 0 ? "pkRankLeft" : "pkRankRight", rank);
        }
        return info;
    }

    private static List<JsonObject> givers(RoomState state, int side) {
        List<JsonObject> givers = new ArrayList<>(state.pkSides.get(side).values());
        givers.sort((a, b) -> b.get("pkValue").getAsInt() - a.get("pkValue").getAsInt());
        return givers;
    }

    /**
     * While the room's PK runs, a gift's value to a user on a PK seat scores for that seat's side
     * (seats 2-5 the left, the rest the right, as AudioPkView lays them out), and the room is told
     * both sides' ranks (sub type 217).
     */
    void addPkValue(String roomId, JsonObject giver, String toAccid, int value) {
        RoomState state = state(roomId);
        JsonObject data = new JsonObject();
        synchronized (state) {
            int seat = seatOf(state, toAccid);
            if (state.pkStatus != 2 || seat < 1) {
                return;
            }
            JsonObject kept = state.pkSides.get(seat <= 4 ? 0 : 1).computeIfAbsent(giver.get("accid").getAsString(), k -> {
                JsonObject copy = giver.deepCopy();
                copy.addProperty("pkValue", 0);
                return copy;
            });
            kept.addProperty("pkValue", kept.get("pkValue").getAsInt() + value);
            data.addProperty("roomId", roomId);
            data.add("pkRankInfo", pkRankInfo(state));
        }
        ImEndpoints.tellGroup("room_" + roomId, 217, data);
    }

    private static int seatOf(RoomState state, String accid) {
        for (int i = 0; i < SEATS; i++) {
            if (state.seatUsers[i] != null && accid.equals(state.seatUsers[i].get("accid").getAsString())) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void register(StandInServer server) {
        server.on("/wowo-live-room/v1/room/check-password", r -> {
            JsonObject room = rooms().room(r.param("roomId"));
            if (room == null) {
                return StandInServer.error("404", "room not found");
            }
            RoomState state = state(r.param("roomId"));
            Accounts.Account me = server.accounts().of(r);
            JsonObject data = new JsonObject();
            data.addProperty("ownerRoom", me != null && me.accid.equals(room.get("accid").getAsString()) ? "1" : "0");
            // The room's password itself: the entry (AudioRoomActivity.requestEnterRoom) hands it on to enter.
            data.addProperty("password", state.password);
            data.addProperty("passwordOption", state.password.isEmpty() ? "0" : "1");
            return StandInServer.ok(data);
        });
        server.on("/wowo-live-room/v1/room/enter", r -> {
            Accounts.Account me = server.accounts().of(r);
            if (me == null) {
                return StandInServer.error("401", "not logged in");
            }
            JsonObject room = rooms().room(r.param("roomId"));
            RoomState state = state(r.param("roomId"));
            if (room == null || state.closed) {
                return StandInServer.error("404", "房间已关闭");
            }
            boolean owner = me.accid.equals(room.get("accid").getAsString());
            if (!owner && !state.password.isEmpty() && !state.password.equals(r.param("password"))) {
                return StandInServer.error("403", "房间密码错误");
            }
            synchronized (state) {
                state.audience.add(me.accid);
            }
            ImEndpoints.tellGroup("room_" + r.param("roomId"), 201, audience(server, r.param("roomId"), true));
            return StandInServer.ok(new JsonObject());
        });
        server.on("/wowo-live-room/v1/room/shareUrl", r -> {
            JsonObject data = new JsonObject();
            data.addProperty("url", server.baseUrl() + "/h5/sharePage?roomId=" + r.param("roomId") + "&channel=" + r.param("channel"));
            return StandInServer.ok(data);
        });
        server.on("/wowo-live-room/v1/room/info", r -> {
            JsonObject room = rooms().room(r.param("roomId"));
            RoomState state = state(r.param("roomId"));
            if (room == null || state.closed) {
                return StandInServer.error("404", "房间已关闭");
            }
            synchronized (state) {
                return StandInServer.ok(detail(room, state, server.accounts().of(r)));
            }
        });
        server.on("/wowo-live-room/v1/mike/up", r -> {
            Accounts.Account me = server.accounts().of(r);
            if (me == null) {
                return StandInServer.error("401", "not logged in");
            }
            RoomState state = state(r.param("roomId"));
            synchronized (state) {
                if (seatOf(state, me.accid) >= 0) {
                    return StandInServer.error("400", "已在麦上");
                }
                if ("2".equals(state.seatStatus) && ownerOf(server, r) == null) {
                    return StandInServer.error("400", "房主邀请才能上麦");
                }
                int seat = -1;
                String mikeId = r.param("mikeId");
                for (int i = 0; i < SEATS; i++) {
                    boolean wanted = mikeId.isEmpty() || mikeId.equals(r.param("roomId") + "_" + (i + 1));
                    if (wanted && state.seatUsers[i] == null) {
                        seat = i;
                        break;
                    }
                }
                if (seat < 0) {
                    return StandInServer.error("400", "麦位已满");
                }
                state.seatUsers[seat] = user(me);
            }
            tellSeats(r.param("roomId"), 1, me.accid);
            return StandInServer.ok(true);
        });
        server.on("/wowo-live-room/v1/mike/down", r -> {
            Accounts.Account me = server.accounts().of(r);
            if (me == null) {
                return StandInServer.error("401", "not logged in");
            }
            RoomState state = state(r.param("roomId"));
            synchronized (state) {
                int seat = seatOf(state, me.accid);
                if (seat < 0) {
                    return StandInServer.error("400", "不在麦上");
                }
                state.seatUsers[seat] = null;
                state.closeSpeak[seat] = false;
            }
            tellSeats(r.param("roomId"), 2, me.accid);
            return StandInServer.ok(true);
        });
        // A seat's mic, closed or opened by its user or the room's owner.
        for (String path : new String[] {"open", "close"}) {
            server.on("/wowo-live-room/v1/mike/" + path, r -> {
                Accounts.Account me = server.accounts().of(r);
                RoomState state = state(r.param("roomId"));
                synchronized (state) {
                    for (int i = 0; i < SEATS; i++) {
                        if (r.param("mikeId").equals(r.param("roomId") + "_" + (i + 1))) {
                            boolean mine = me != null && state.seatUsers[i] != null
                                    && me.accid.equals(state.seatUsers[i].get("accid").getAsString());
                            if (!mine && ownerOf(server, r) == null) {
                                return StandInServer.error("403", "没有权限");
                            }
                            state.closeSpeak[i] = "close".equals(path);
                            tellSeats(r.param("roomId"), 7, state.seatUsers[i] == null ? "" : state.seatUsers[i].get("accid").getAsString());
                            return StandInServer.ok(true);
                        }
                    }
                }
                return StandInServer.error("404", "麦位不存在");
            });
        }
        // The owner takes a user off a seat.
        server.on("/wowo-live-room/v1/mike/kick", r -> {
            if (ownerOf(server, r) == null) {
                return StandInServer.error("403", "没有权限");
            }
            RoomState state = state(r.param("roomId"));
            synchronized (state) {
                int seat = seatOf(state, r.param("targetAccid"));
                if (seat < 0) {
                    return StandInServer.error("400", "不在麦上");
                }
                state.seatUsers[seat] = null;
                state.closeSpeak[seat] = false;
            }
            tellSeats(r.param("roomId"), 2, r.param("targetAccid"));
            return StandInServer.ok(true);
        });
        // The owner puts a listener of the room on the first free seat.
        server.on("/wowo-live-room/v1/mike/invite", r -> {
            Accounts.Account target = server.accounts().byAccid(r.param("targetAccid"));
            if (ownerOf(server, r) == null) {
                return StandInServer.error("403", "没有权限");
            }
            RoomState state = state(r.param("roomId"));
            synchronized (state) {
                if (target == null || !state.audience.contains(target.accid)) {
                    return StandInServer.error("400", "用户不在房间");
                }
                if (seatOf(state, target.accid) >= 0) {
                    return StandInServer.error("400", "已在麦上");
                }
                for (int i = 0; i < SEATS; i++) {
                    if (state.seatUsers[i] == null) {
                        state.seatUsers[i] = user(target);
                        tellSeats(r.param("roomId"), 1, target.accid);
                        return StandInServer.ok(true);
                    }
                }
            }
            return StandInServer.error("400", "麦位已满");
        });
        // The room's members (its seated users, then its listeners), all on the first page.
        server.on("/wowo-live-room/v1/audience/list", r ->
                StandInServer.ok(audience(server, r.param("roomId"), r.param("pageParams").isEmpty())));
        server.on("/wowo-live-room/v1/audience/quit", r -> {
            Accounts.Account me = server.accounts().of(r);
            if (me == null) {
                return StandInServer.error("401", "not logged in");
            }
            RoomState state = state(r.param("roomId"));
            synchronized (state) {
                state.audience.remove(me.accid);
                int seat = seatOf(state, me.accid);
                if (seat >= 0) {
                    state.seatUsers[seat] = null;
                    state.closeSpeak[seat] = false;
                    tellSeats(r.param("roomId"), 2, me.accid);
                }
            }
            ImEndpoints.tellGroup("room_" + r.param("roomId"), 201, audience(server, r.param("roomId"), true));
            return StandInServer.ok(new JsonObject());
        });
        server.on("/wowo-live-room/v1/room/stop", r -> {
            if (ownerOf(server, r) == null) {
                return StandInServer.error("403", "只有房主可以关闭房间");
            }
            RoomState state = state(r.param("roomId"));
            synchronized (state) {
                state.closed = true;
                state.audience.clear();
                for (int i = 0; i < SEATS; i++) {
                    state.seatUsers[i] = null;
                }
            }
            // Those still in the room are told that it closed (sub type 202: the owner's text, everyone else's).
            JsonObject closed = new JsonObject();
            closed.addProperty("roomId", r.param("roomId"));
            closed.addProperty("anchorToast", "你已关闭房间");
            closed.addProperty("audienceToast", "房主已关闭房间");
            ImEndpoints.tellGroup("room_" + r.param("roomId"), 202, closed);
            return StandInServer.ok(new JsonObject());
        });
        server.on("/wowo-live-room/v1/room/update", r -> {
            if (ownerOf(server, r) == null) {
                return StandInServer.error("403", "没有权限");
            }
            RoomState state = state(r.param("roomId"));
            synchronized (state) {
                if (r.params.containsKey("password")) {
                    state.password = r.param("password");
                }
                if (r.params.containsKey("publicRoom")) {
                    state.publicRoom = "1".equals(r.param("publicRoom"));
                }
            }
            if (r.params.containsKey("roomName")) {
                rooms().rename(r.param("roomId"), r.param("roomName"), r.param("boyRoomName"));
            }
            // The owner's mode switch (RoomApi.changeLiveType: three- or five-person CP, the dark
            // room's seats, KTV) is the room's sub type from now on.
            if (r.params.containsKey("subLiveType")) {
                rooms().room(r.param("roomId")).addProperty("subLiveType", r.param("subLiveType"));
            }
            // A lock is told in the room's IM group (sub type 219); a floating room's listener is sent out.
            if ("0".equals(r.param("publicRoom"))) {
                JsonObject locked = new JsonObject();
                locked.addProperty("roomId", r.param("roomId"));
                locked.addProperty("publicRoom", "0");
                locked.addProperty("publicRoomToast", "房间已上锁");
                ImEndpoints.tellGroup("room_" + r.param("roomId"), 219, locked);
            }
            return StandInServer.ok(true);
        });
        server.on("/wowo-live-room/v1/room/setStatus", r -> {
            if (ownerOf(server, r) == null) {
                return StandInServer.error("403", "没有权限");
            }
            RoomState state = state(r.param("roomId"));
            synchronized (state) {
                state.seatStatus = r.param("status");
            }
            return StandInServer.ok(true);
        });
        server.on("/wowo-live-room/v1/room/resource/listRoomResources", r -> {
            RoomState state = state(r.param("roomId"));
            JsonArray list = new JsonArray();
            for (String[] bg : BACKGROUNDS) {
                JsonObject item = new JsonObject();
                item.addProperty("id", bg[0]);
                item.addProperty("name", bg[1]);
                item.addProperty("viewerImg", bg[2]);
                item.addProperty("backgroundImg", bg[2]);
                item.addProperty("type", r.param("resourceType"));
                synchronized (state) {
                    item.addProperty("using", bg[2].equals(state.roomBg) ? "1" : "0");
                }
                list.add(item);
            }
            JsonObject data = new JsonObject();
            data.add("roomResources", list);
            return StandInServer.ok(data);
        });
        server.on("/wowo-live-room/v1/room/resource/updateRoomResource", r -> {
            if (ownerOf(server, r) == null) {
                return StandInServer.error("403", "没有权限");
            }
            for (String[] bg : BACKGROUNDS) {
                if (bg[0].equals(r.param("resourceId"))) {
                    RoomState state = state(r.param("roomId"));
                    synchronized (state) {
                        state.roomBg = bg[2];
                    }
                    return StandInServer.ok(true);
                }
            }
            return StandInServer.error("404", "背景不存在");
        });
        server.on("/wowo-live-room/v1/room/operatePkStatus", r -> {
            RoomState state = state(r.param("roomId"));
            JsonObject data = new JsonObject();
            synchronized (state) {
                state.pkStatus = Integer.parseInt(r.param("pkStatus").isEmpty() ? "0" : r.param("pkStatus"));
                if (state.pkStatus == 2) {
                    state.pkSides.forEach(Map::clear);
                }
                data.addProperty("roomId", r.param("roomId"));
                data.addProperty("status", state.pkStatus);
                data.addProperty("toast", state.pkStatus == 2 ? "家族PK开始" : "家族PK结束");
            }
            ImEndpoints.tellGroup("room_" + r.param("roomId"), 214, data);
            return StandInServer.ok(true);
        });
        server.on("/wowo-live-room/v1/room/getRtcToken", r -> {
            JsonObject data = new JsonObject();
            data.addProperty("token", "token_" + r.param("channelId") + "_" + r.param("rtcType"));
            return StandInServer.ok(data);
        });
        server.on("/wowo-live-room/v1/room/reportDuration", r -> StandInServer.ok(true));
        // The family PK's countdown (CountdownDialog) is set by reportDuration and cancelled here; the
        // contribution list of a PK side (RankDialog; type "1" the left, "2" the right) is its givers.
        server.on("/wowo-live-room/v1/room/cancelCountDown", r -> StandInServer.ok(true));
        server.on("/wowo-live-room/v1/room/contributeList", r -> {
            JsonArray items = new JsonArray();
            RoomState state = state(r.param("roomId"));
            synchronized (state) {
                for (JsonObject giver : givers(state, "2".equals(r.param("type")) ? 1 : 0)) {
                    JsonObject item = new JsonObject();
                    item.addProperty("sortNo", items.size() + 1);
                    item.addProperty("headImage", giver.get("headImage").getAsString());
                    item.addProperty("nickName", giver.get("nickName").getAsString());
                    item.addProperty("pkValue", giver.get("pkValue").getAsString());
                    items.add(item);
                }
            }
            JsonObject data = new JsonObject();
            data.add("contributeItems", items);
            return StandInServer.ok(data);
        });
        // Sent by every leave (LiveRoomManager.leaveRoom); an answer other than "200" would show its msg.
        server.on("/wowo-live-room/v1/room/reportError", r -> StandInServer.ok(true));
        server.on("/lightsweetlogs/woc/roomOperateLog", r -> StandInServer.ok(new JsonObject()));
        server.on("/wowo-risk/msg/live-room/pre-validate", r -> {
            if (r.param("content").trim().isEmpty()) {
                return StandInServer.error("400", "消息不能为空");
            }
            JsonObject passed = new JsonObject();
            passed.addProperty("riskLevel", "100");
            return StandInServer.ok(passed);
        });
        // Ban list and CP backgrounds
        // A type-5 room's background dialog (SeatPreviewDialog) wears the owner's pick as the room's
        // personality: its background. Nothing opens the ban list or the CP background list.
        server.on("/wowo-virtual-props/personality/wear", r -> {
            if (ownerOf(server, r) == null) {
                return StandInServer.error("403", "没有权限");
            }
            for (String[] bg : BACKGROUNDS) {
                if (bg[0].equals(r.param("personalityId"))) {
                    RoomState state = state(r.param("roomId"));
                    synchronized (state) {
                        state.roomBg = bg[2];
                    }
                    return StandInServer.ok(true);
                }
            }
            return StandInServer.error("404", "装扮不存在");
        });
        // Find TA and the chat's CP room
        // Find TA (the profile's and the chat's button): the room that the user is in, which the
        // caller may enter (canJump 1); none when the user is in no room.
        server.on("/wowo-live-room/v1/room/jumpInfo", r -> {
            JsonObject data = new JsonObject();
            JsonObject room = rooms().room(roomOf(r.param("targetAccid")));
            data.addProperty("roomId", room == null ? "" : room.get("id").getAsString());
            data.addProperty("roomName", room == null ? "" : room.get("name").getAsString());
            data.addProperty("roomCover", room == null ? "" : room.get("cover").getAsString());
            data.addProperty("canJump", room == null ? 0 : 1);
            return StandInServer.ok(data);
        });
        // The single chat with one's CP (ChatActivity.showCpRoomEntry): the room that the CP is
        // in, whose entry the chat's title then shows (hasCpRppm "1").
        server.on("/wowo-live-room/v1/room/privateChatCpRoomStatus", r -> {
            String roomId = roomOf(r.param("targetAccid"));
            JsonObject data = new JsonObject();
            data.addProperty("hasCpRppm", roomId == null ? "0" : "1");
            data.addProperty("roomId", roomId == null ? "" : roomId);
            return StandInServer.ok(data);
        });
        // Seats, cards, share, the up-seat red packet, the cover check and the third-party game.
        // A super admin's seat warning lists the reasons (anyone else is refused); the red packet
        // of speaking on a seat pays nothing here (a payment answers unpaid); a shared room's chat
        // row is the client's own IM message, sent once the share is accepted.
        server.on("/wowo-live-room/v1/room/reportReasons", r -> {
            Accounts.Account me = server.accounts().of(r);
            if (me == null || !"1".equals(me.fields.get("superAdmin"))) {
                return StandInServer.error("403", "没有权限");
            }
            JsonArray reasons = new JsonArray();
            for (String reason : new String[] {"色情低俗", "辱骂引战", "广告引流", "政治敏感"}) {
                reasons.add(reason);
            }
            JsonObject data = new JsonObject();
            data.add("reasons", reasons);
            return StandInServer.ok(data);
        });
        server.on("/wowo-live-room/v1/room/detail", r -> {
            JsonObject data = new JsonObject();
            data.addProperty("totalAmount", "0");
            data.addProperty("amount", "0");
            return StandInServer.ok(data);
        });
        server.on("/wowo-live-room/v1/user/task/redPackageStatus", r -> {
            JsonObject data = new JsonObject();
            data.addProperty("status", "0");
            return StandInServer.ok(data);
        });
        server.on("/wowo-live-room/v1/room/shareRoom", r -> server.accounts().of(r) == null
                ? StandInServer.error("401", "not logged in") : StandInServer.ok(true));
        // A picture (an uploaded room cover) or text passes unless it is empty.
        server.on("/wowo-live-room/v1/content/verify", r -> {
            JsonObject data = new JsonObject();
            data.addProperty("valid", !r.param("content").trim().isEmpty());
            return StandInServer.ok(data);
        });
        // The third-party game's address for the logged-in user, with a fresh token each time.
        server.on("/company/Token/cheetos_game", r -> {
            Accounts.Account me = server.accounts().of(r);
            if (me == null) {
                return StandInServer.error("401", "not logged in");
            }
            String token = java.util.UUID.randomUUID().toString();
            JsonObject data = new JsonObject();
            data.addProperty("appid", r.param("appid"));
            data.addProperty("token", token);
            data.addProperty("url", server.baseUrl() + "/cheetos_game/" + r.param("appid") + "?uid=" + me.accid + "&token=" + token);
            return StandInServer.ok(data);
        });
        server.on("/wowo-live-room/v1/games/reportEnter", r -> StandInServer.ok(true));
        server.on("/client/live/cp_on_mike", r -> StandInServer.ok(true));
        server.on("/female_task/notify/notify", r -> StandInServer.ok(true));
    }
}

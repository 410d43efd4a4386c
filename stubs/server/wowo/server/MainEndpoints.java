// Part of the stand-in backend (see StandInServer): the main screen's room endpoints. A room that
// is created is kept in memory and listed, newest first, by the recommend index that the room
// list pages read (LiveRoomApi.createRoom and loadLivePage, each room with its owner as its host;
// a family's small room created with no name takes the family's name; the family chat's room drawer
// lists a family's rooms with the users on their seats, RoomEndpoints'); a room is entered by its number
// (getRoomIdByInviteCode) and the create-room form starts from the caller's latest room. The game circle lists the other
// accounts as invitors (live in the room they are in, with their tags and voice signature), matches and publishes invitations; no league exists here, so the league entries stay hidden.
// The banners that the server keeps are listed by location; the chats' status marks tell who is in
// which room (RoomEndpoints) and how long a love bell chat has left.
// The main screen's red packet shows for an account labelled a new sister and enters a live room.
package wowo.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

final class MainEndpoints implements Endpoints {

    private final List<JsonObject> rooms = new ArrayList<>();
    /** The pairs that fast matches made (the caller, the matched player), newest last. */
    private final List<Accounts.Account[]> matchedPairs = new ArrayList<>();
    private static final int PAGE_SIZE = 20;
    /** The game circle's play types and player characters that an invitation is made of: id, name. */
    private static final String[][] PLAY_TYPES = {{"1", "王者荣耀"}, {"2", "和平精英"}};
    private static final String[][] CHARACTERS = {{"1", "大神"}, {"2", "萌新"}};
    /** The game circle tags a player may pick (GameDataPerfectDialog, two at most): id, name. */
    private static final String[][] GAME_TAGS = {{"1", "上分"}, {"2", "娱乐"}, {"3", "开麦"}};
    /**
     * The recommendation grid's game filter (queryGameId; "1", or none, is any game): a player
     * plays the game that names the play type of the invitation the player published.
     */
    private static final String[][] FILTER_GAMES = {{"2", "王者荣耀"}, {"3", "和平精英"}};
    /** How long a love bell chat lasts from the man's go, unless the two become friends. */
    private static final long LOVE_BELL_CHAT_MILLIS = 24 * 60 * 60 * 1000L;
    /** The banners the operators put up: id, location, title, H5 page. */
    private static final String[][] BANNERS = {{"1", "1", "新人福利", "/h5/welfare"}, {"2", "2", "聊天有礼", "/h5/chatGift"},
            {"3", "3", "家族周赛", "/h5/familyWeek"}, {"4", "7", "房间活动", "/h5/roomEvent"}};
    private static final String BANNER_IMAGE = "/banner/image.png";
    /** The fast matches an account has each day. */
    private static final int DAILY_MATCHES = 3;

    private final AtomicInteger nextRoomId = new AtomicInteger(100001);
    private final AtomicInteger nextBellBatch = new AtomicInteger(1);

    @Override
    public void register(StandInServer server) {
        server.on("/wowo-live-room/v1/room/create", r -> {
            Accounts.Account account = server.accounts().of(r);
            if (account == null) {
                return StandInServer.error("401", "not logged in");
            }
            // A family's small room created with no name (the room drawer's create dialog) takes
            // the family's name; any other room needs one.
            FamilyEndpoints.Group family = StandInServer.part(FamilyEndpoints.class).group(r.param("familyGroupId"));
            String name = r.param("roomName").trim().isEmpty() && family != null ? family.name : r.param("roomName");
            if (name.trim().isEmpty()) {
                return StandInServer.error("400", "roomName missing");
            }
            JsonObject room = new JsonObject();
            room.addProperty("id", String.valueOf(nextRoomId.getAndIncrement()));
            room.addProperty("name", name);
            room.addProperty("boyRoomName", r.param("boyRoomName"));
            room.addProperty("cover", r.param("cover"));
            room.addProperty("liveType", r.param("liveType"));
            room.addProperty("subLiveType", r.param("subLiveType"));
            room.addProperty("familyGroupId", r.param("familyGroupId"));
            room.addProperty("accid", account.accid);
            synchronized (rooms) {
                rooms.add(0, room);
            }
            JsonObject data = new JsonObject();
            data.addProperty("roomId", room.get("id").getAsString());
            return StandInServer.ok(data);
        });
        server.on("/wowo-live-room/v1/recommend/index", r -> {
            JsonArray list = new JsonArray();
            String family = r.param("familyGroupId");
            synchronized (rooms) {
                for (JsonObject room : rooms) {
                    if (family.isEmpty() || family.equals(room.get("familyGroupId").getAsString())) {
                        // The room card shows its host (the owner): name, head image, sex, age.
                        JsonObject card = room.deepCopy();
                        Accounts.Account host = server.accounts().byAccid(room.get("accid").getAsString());
                        card.addProperty("nickName", host == null ? "" : host.nickname);
                        for (String key : new String[]{"headImage", "sex", "age"}) {
                            card.addProperty(key, host == null ? "" : host.fields.getOrDefault(key, ""));
                        }
                        list.add(card);
                    }
                }
            }
            JsonObject data = new JsonObject();
            data.addProperty("pageParams", "");
            data.addProperty("requestId", String.valueOf(System.currentTimeMillis()));
            data.addProperty("page", "1");
            // The app reads this field as a JSON string holding the list.
            data.addProperty("liveRoomDto", list.toString());
            return StandInServer.ok(data);
        });
        // The family chat's room drawer: the rooms created for the family, each with its seated users.
        server.on("/wowo-live-room/v1/recommend/familySmallRoom", r -> {
            JsonArray list = new JsonArray();
            for (JsonObject room : familyRooms(r.param("familyGroupId"))) {
                JsonObject item = new JsonObject();
                item.addProperty("roomId", room.get("id").getAsString());
                item.addProperty("roomName", room.get("name").getAsString());
                item.addProperty("roomCover", room.get("cover").getAsString());
                // The users on its seats (RoomEndpoints), whose head images the drawer's row shows.
                JsonArray mikeUsers = new JsonArray();
                for (String accid : StandInServer.part(RoomEndpoints.class).seated(item.get("roomId").getAsString())) {
                    JsonObject user = new JsonObject();
                    user.addProperty("accid", accid);
                    Accounts.Account account = server.accounts().byAccid(accid);
                    user.addProperty("headImage", account == null ? "" : account.fields.getOrDefault("headImage", ""));
                    mikeUsers.add(user);
                }
                item.add("mikeUserList", mikeUsers);
                list.add(item);
            }
            JsonObject data = new JsonObject();
            data.add("smallRoomList", list);
            return StandInServer.ok(data);
        });
        // A room's number as shown and handed on (AudioRoomActivity.enterRoom): the room it names.
        server.on("/wowo-live-room/v1/room/getRoomIdByInviteCode", r -> {
            JsonObject room = room(r.param("anchorInviteCode"));
            if (room == null) {
                return StandInServer.error("404", "房间不存在");
            }
            JsonObject data = new JsonObject();
            data.addProperty("roomId", room.get("id").getAsString());
            return StandInServer.ok(data);
        });
        // The caller's latest room, whose cover and names the create-room form starts from.
        server.on("/wowo-live-room/v1/room/getLastLiveInfo", r -> {
            Accounts.Account account = server.accounts().of(r);
            JsonObject data = new JsonObject();
            synchronized (rooms) {
                for (JsonObject room : rooms) {
                    if (account != null && room.get("accid").getAsString().equals(account.accid)) {
                        data = room;
                        break;
                    }
                }
            }
            return StandInServer.ok(data);
        });
        server.on("/wowo-live-room/v1/game/circle/listBoyInvitor", r -> invitors(server, r));
        // The game circle pager's recommendation grid (page "2") lists the same players, those
        // that the grid's filter keeps.
        server.on("/wowo-live-room/v1/game/circle/listDatas", r -> invitors(server, r));
        // Shown the game circle, an account of sex "1" that has published no invitation is made
        // to publish one: the invitation pops up by itself (forcePop 1).
        server.on("/wowo-live-room/v1/game/circle/pre-check", r -> {
            Accounts.Account me = server.accounts().of(r);
            if (me == null) return StandInServer.error("401", "请先登录");
            JsonObject data = new JsonObject();
            data.addProperty("forcePop", "1".equals(me.fields.get("sex"))
                    && !me.fields.containsKey("invitation_play_type") ? 1 : 0);
            return StandInServer.ok(data);
        });
        // The fast match page (MainGameCirclePlayPager): the players of sex "1" and the caller's
        // matches left today; a match takes the first of them and uses up one.
        server.on("/wowo-live-room/v1/game/circle/listBoyInvitorV2", r -> {
            Accounts.Account me = server.accounts().of(r);
            JsonArray players = new JsonArray();
            for (Accounts.Account a : men(server, me)) {
                JsonObject player = new JsonObject();
                player.addProperty("accid", a.accid);
                player.addProperty("nickName", a.nickname);
                player.addProperty("headImage", a.fields.getOrDefault("headImage", ""));
                players.add(player);
            }
            JsonObject data = new JsonObject();
            data.addProperty("remainMatchTimes", matchesLeft(me));
            data.add("boyInvitorInfos", players);
            return StandInServer.ok(data);
        });
        // The caller's game circle status or time slot (StatusDialog, TimeSlotDialog): kept as its
        // free stage.
        server.on("/wowo-live-room/v1/game/circle/setFreeStage", r -> {
            Accounts.Account me = server.accounts().of(r);
            if (me == null) return StandInServer.error("401", "请先登录");
            me.fields.put("freeStage", r.param("timeStage"));
            return StandInServer.ok(new JsonObject());
        });
        // The invitation's choices (GameInviteApi.fetchPlayTypeConfigs), and the caller's published
        // invitation (submitCharacterChoice), kept on the account.
        server.on("/wowo-live-room/v1/game/circle/listGameCircleConfig", r -> {
            JsonObject data = new JsonObject();
            data.add("palyTypeConfigs", options(PLAY_TYPES));
            data.add("userCharacterConfigs", options(CHARACTERS));
            return StandInServer.ok(data);
        });
        server.on("/wowo-live-room/v1/game/circle/publicGameInvitor", r -> {
            Accounts.Account me = server.accounts().of(r);
            if (me == null) return StandInServer.error("401", "请先登录");
            me.fields.put("invitation_play_type", r.param("palyTypeId"));
            me.fields.put("invitation_time_stage", r.param("timeStage"));
            me.fields.put("invitation_characters", r.param("userCharacterIds"));
            return StandInServer.ok(new JsonObject());
        });
        // The caller's game circle tags (GameDataPerfectDialog): the tags to pick, the caller's own,
        // kept as a JSON array of ids.
        server.on("/wowo-live-room/v1/game/circle/tag-setting", r -> {
            Accounts.Account me = server.accounts().of(r);
            if (me == null) return StandInServer.error("401", "请先登录");
            JsonObject data = new JsonObject();
            data.add("tags", options(GAME_TAGS));
            data.add("tagIds", com.google.gson.JsonParser.parseString(me.fields.getOrDefault("game_tag_ids", "[]")));
            data.addProperty("voiceSignature", "");
            return StandInServer.ok(data);
        });
        server.on("/wowo-live-room/v1/game/circle/update-tags", r -> {
            Accounts.Account me = server.accounts().of(r);
            if (me == null) return StandInServer.error("401", "请先登录");
            me.fields.put("game_tag_ids", r.param("tags").isEmpty() ? "[]" : r.param("tags"));
            return StandInServer.ok(new JsonObject());
        });
        // The game circle's looper of players playing together: the pairs that fast matches made.
        server.on("/wowo-live-room/v1/game/circle/getPlayTogetherData", r -> {
            JsonArray pairs = new JsonArray();
            synchronized (matchedPairs) {
                for (Accounts.Account[] pair : matchedPairs) {
                    JsonObject together = new JsonObject();
                    for (int i = 0; i < 2; i++) {
                        JsonObject user = new JsonObject();
                        user.addProperty("headImg", pair[i].fields.getOrDefault("headImage", ""));
                        together.add(i == 0 ? "oneUserInfo" : "twoUserInfo", user);
                    }
                    pairs.add(together);
                }
            }
            JsonObject data = new JsonObject();
            data.add("togetherDatas", pairs);
            return StandInServer.ok(data);
        });
        server.on("/wowo-live-room/v1/game/circle/fast-match", r -> {
            Accounts.Account me = server.accounts().of(r);
            List<Accounts.Account> men = men(server, me);
            if (me == null || men.isEmpty() || matchesLeft(me) <= 0) {
                return StandInServer.error("1", "未匹配到用户,请稍后再试");
            }
            me.fields.put("fast_matches_" + java.time.LocalDate.now(), String.valueOf(DAILY_MATCHES - matchesLeft(me) + 1));
            Accounts.Account target = men.get(0);
            synchronized (matchedPairs) {
                matchedPairs.add(new Accounts.Account[]{me, target});
            }
            JsonObject data = new JsonObject();
            data.addProperty("forcePop", 0);
            data.addProperty("targetAccid", target.accid);
            // An account's invite code (its chat id) is its accid, as the login reply gives it.
            data.addProperty("targetInviteCode", target.accid);
            data.addProperty("targetNickName", target.nickname);
            return StandInServer.ok(data);
        });
        // The love bell (DispatchManager's poll): a man (sex "1") is rung by a woman (sex "2") who
        // has not rung him yet, kept on his account as love_bell_<her accid> with the batch and
        // then the operate type he reports; anyone else is told to stop polling (status "2").
        server.on("/wowo-system-dispatcher/love/bell/allocateGirl", r -> {
            Accounts.Account me = server.accounts().of(r);
            if (me == null) return StandInServer.error("401", "请先登录");
            JsonObject data = new JsonObject();
            data.addProperty("status", "1".equals(me.fields.get("sex")) ? "1" : "2");
            for (Accounts.Account girl : server.accounts().all()) {
                if ("1".equals(me.fields.get("sex")) && "2".equals(girl.fields.get("sex"))
                        && !me.fields.containsKey("love_bell_" + girl.accid)) {
                    String batch = String.valueOf(nextBellBatch.getAndIncrement());
                    me.fields.put("love_bell_" + girl.accid, batch);
                    JsonObject user = new JsonObject();
                    user.addProperty("dispatchBatchId", batch);
                    user.addProperty("accid", girl.accid);
                    user.addProperty("inviteCode", girl.accid);
                    user.addProperty("nickName", girl.nickname);
                    for (String key : new String[]{"headImage", "sex", "age"}) {
                        user.addProperty(key, girl.fields.getOrDefault(key, ""));
                    }
                    data.add("userInfo", user);
                    data.addProperty("signature", girl.fields.getOrDefault("signature", ""));
                    break;
                }
            }
            return StandInServer.ok(data);
        });
        server.on("/wowo-system-dispatcher/love/bell/operateLoveBellGirl", r -> {
            Accounts.Account me = server.accounts().of(r);
            if (me == null) return StandInServer.error("401", "请先登录");
            String key = "love_bell_" + r.param("girlAccid");
            if (!r.param("dispatchBatchId").equals(me.fields.get(key))) return StandInServer.error("2", "派单不存在");
            me.fields.put(key, r.param("dispatchBatchId") + ":" + r.param("operateType"));
            if ("1".equals(r.param("operateType"))) {
                me.fields.put("love_bell_went_" + r.param("girlAccid"), String.valueOf(System.currentTimeMillis()));
            }
            return StandInServer.ok(new JsonObject());
        });
        // The chat's countdown and the conversation rows' mark of a love bell chat: a man who went
        // to the woman who rang him (or she, asked about him) has LOVE_BELL_CHAT_MILLIS from his go;
        // friends keep their chat (isFriend 1, no time left). Type 1: the love bell.
        server.on("/wowo-system-dispatcher/love/bell/listLoveBellUserStatus", r -> {
            Accounts.Account me = server.accounts().of(r);
            if (me == null) return StandInServer.error("401", "请先登录");
            JsonArray list = new JsonArray();
            for (String code : r.param("inviteCodes").split(",")) {
                Accounts.Account other = server.accounts().byAccid(code);
                String went = other == null ? null : me.fields.getOrDefault("love_bell_went_" + code,
                        other.fields.get("love_bell_went_" + me.accid));
                if (went != null) {
                    boolean friend = me.friends.contains(code);
                    JsonObject status = new JsonObject();
                    status.addProperty("inviteCode", code);
                    status.addProperty("remainTime", friend ? 0 : Math.max(0, Long.parseLong(went) + LOVE_BELL_CHAT_MILLIS - System.currentTimeMillis()));
                    status.addProperty("isFriend", friend ? "1" : "0");
                    status.addProperty("type", "1");
                    list.add(status);
                }
            }
            JsonObject data = new JsonObject();
            data.add("loveBellUserStatusList", list);
            return StandInServer.ok(data);
        });
        // The conversation rows' mark of a user in a room (an invite code is the accid here), whose
        // tap enters that room.
        server.on("/wowo-live-room/v1/audience/batchGetUserInRoomStatus", r -> {
            JsonArray list = new JsonArray();
            for (String code : r.param("targetInviteCodes").split(",")) {
                if (!code.isEmpty()) {
                    JsonObject status = StandInServer.part(RoomEndpoints.class).inRoomStatus(code);
                    status.addProperty("inviteCode", code);
                    list.add(status);
                }
            }
            JsonObject data = new JsonObject();
            data.add("userInRoomStatuses", list);
            return StandInServer.ok(data);
        });
        // The banners of a location (BannerRepository: "1" the mine header, "2" the single chat, "3"
        // and "4" the family and small group chats, "5" to "8" the rooms), in the banner host's
        // code "0" envelope; each opens its H5 page.
        server.file(BANNER_IMAGE, "image/png", StandInServer.png(32, 12, 0x8A75F7));
        server.on("/banner/index", r -> {
            JsonArray list = new JsonArray();
            for (String[] b : BANNERS) {
                if (b[1].equals(r.param("location"))) {
                    JsonObject banner = new JsonObject();
                    banner.addProperty("id", b[0]);
                    banner.addProperty("location", b[1]);
                    banner.addProperty("title", b[2]);
                    banner.addProperty("jump_type", "1");
                    banner.addProperty("values", server.baseUrl() + b[3]);
                    banner.addProperty("image", server.baseUrl() + BANNER_IMAGE);
                    banner.addProperty("order", list.size() + 1);
                    list.add(banner);
                }
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("code", "0");
            reply.add("data", list);
            return reply;
        });
        // The main screen's red packet (MainTab.checkRedPacket) shows for an account that the
        // operators labelled a new sister (cuteSisterLabel "1", as the login gives it); its tap
        // enters the newest live room (its owner is in it) other than the caller's own.
        server.on("/wowo-live-room/v1/user/task/showMakeMoneyInfo", r -> {
            Accounts.Account me = server.accounts().of(r);
            if (me == null) return StandInServer.error("401", "请先登录");
            JsonObject data = new JsonObject();
            data.addProperty("show", "1".equals(me.fields.get("cuteSisterLabel")) ? 1 : 0);
            return StandInServer.ok(data);
        });
        server.on("/wowo-live-room/v1/user/task/getRedPacketRoomId", r -> {
            Accounts.Account me = server.accounts().of(r);
            if (me == null) return StandInServer.error("401", "请先登录");
            JsonObject data = new JsonObject();
            data.addProperty("roomId", "");
            synchronized (rooms) {
                for (JsonObject room : rooms) {
                    String id = room.get("id").getAsString(), owner = room.get("accid").getAsString();
                    if (!owner.equals(me.accid) && id.equals(StandInServer.part(RoomEndpoints.class).roomOf(owner))) {
                        data.addProperty("roomId", id);
                        break;
                    }
                }
            }
            return StandInServer.ok(data);
        });
        // The league entries (FamilyGroupApi.getRoomEntry): no league exists, so none shows.
        server.on("/wowo-live-room/v1/league/index/center", r -> leagueEntry("roomId"));
        server.on("/wowo-live-room/v1/league/index/person", r -> leagueEntry("text"));
    }

    private static JsonArray options(String[][] options) {
        JsonArray list = new JsonArray();
        for (String[] option : options) {
            JsonObject item = new JsonObject();
            item.addProperty("id", option[0]);
            item.addProperty("name", option[1]);
            list.add(item);
        }
        return list;
    }

    /** The accounts of sex "1" other than the caller. */
    private static List<Accounts.Account> men(StandInServer server, Accounts.Account me) {
        List<Accounts.Account> men = new ArrayList<>();
        for (Accounts.Account a : server.accounts().all()) {
            if ((me == null || !a.accid.equals(me.accid)) && "1".equals(a.fields.get("sex"))) {
                men.add(a);
            }
        }
        return men;
    }

    private static int matchesLeft(Accounts.Account me) {
        String used = me == null ? null : me.fields.get("fast_matches_" + java.time.LocalDate.now());
        return DAILY_MATCHES - (used == null ? 0 : Integer.parseInt(used));
    }

    /**
     * The game circle's invitors (GameInviteApi.fetchInvitorPage, page "1"): every account but the
     * caller and those the caller removed, PAGE_SIZE a page; pageParams is where the next starts;
     * a player in a room is live (online 2) with that room; each player has its tags (names) and
     * voice signature.
     * A filter sent (queryGameId, queryFreeStage; "1" is any) keeps the players of that game
     * (FILTER_GAMES) and of that free stage.
     */
    private JsonObject invitors(StandInServer server, StandInServer.Request r) {
        Accounts.Account me = server.accounts().of(r);
        List<Accounts.Account> others = new ArrayList<>();
        String game = name(FILTER_GAMES, r.param("queryGameId"));
        String freeStage = r.param("queryFreeStage");
        for (Accounts.Account a : server.accounts().all()) {
            if (game != null && !game.equals(name(PLAY_TYPES, a.fields.get("invitation_play_type")))
                    || !freeStage.isEmpty() && !"1".equals(freeStage) && !freeStage.equals(a.fields.get("freeStage"))) {
                continue;
            }
            if (me == null || !a.accid.equals(me.accid) && !me.fields.containsKey("removed_invitor_" + a.accid)) {
                others.add(a);
            }
        }
        int start;
        try {
            start = r.param("pageParams").isEmpty() ? 0 : Integer.parseInt(r.param("pageParams"));
        } catch (NumberFormatException e) {
            start = 0;
        }
        JsonArray list = new JsonArray();
        for (int i = start; i < Math.min(others.size(), start + PAGE_SIZE); i++) {
            Accounts.Account a = others.get(i);
            JsonObject user = new JsonObject();
            user.addProperty("accid", a.accid);
            user.addProperty("id", a.accid);
            user.addProperty("nickName", a.nickname);
            for (String key : new String[]{"headImage", "sex", "age", "inviteCode"}) {
                user.addProperty(key, a.fields.getOrDefault(key, ""));
            }
            // The player's game circle tags (their names) and voice signature, as the player set them.
            JsonArray tags = new JsonArray();
            for (JsonElement id : JsonParser.parseString(
                    a.fields.getOrDefault("game_tag_ids", "[]")).getAsJsonArray()) {
                if (name(GAME_TAGS, id.getAsString()) != null) {
                    tags.add(name(GAME_TAGS, id.getAsString()));
                }
            }
            if (tags.size() > 0) {
                user.add("tags", tags);
            }
            user.addProperty("voiceSignature", a.fields.getOrDefault("voiceSignature", ""));
            user.addProperty("voiceDuration", a.fields.getOrDefault("voiceDuration", ""));
            // A player in a room is live (online 2): the card's avatar enters that room.
            String roomId = StandInServer.part(RoomEndpoints.class).roomOf(a.accid);
            if (roomId != null) {
                user.addProperty("online", 2);
                user.addProperty("roomId", roomId);
            }
            list.add(user);
        }
        JsonObject data = new JsonObject();
        data.addProperty("pageParams", String.valueOf(Math.max(start, Math.min(others.size(), start + PAGE_SIZE))));
        data.addProperty("requestId", r.param("batchId").isEmpty() ? String.valueOf(System.currentTimeMillis()) : r.param("batchId"));
        data.addProperty("page", String.valueOf(start / PAGE_SIZE + 1));
        data.add("gameInvitors", list);
        // The recommendation grid (page "2", listDatas) reads the list as "datas", the batch as "batchId".
        data.add("datas", list);
        data.addProperty("batchId", data.get("requestId").getAsString());
        return StandInServer.ok(data);
    }

    /** The name of the option with this id, or null. */
    private static String name(String[][] options, String id) {
        for (String[] option : options) {
            if (option[0].equals(id)) {
                return option[1];
            }
        }
        return null;
    }

    private static JsonObject leagueEntry(String field) {
        JsonObject data = new JsonObject();
        data.addProperty("show", "0");
        data.addProperty(field, "");
        return StandInServer.ok(data);
    }

    /** The created room with this id, or null. */
    JsonObject room(String id) {
        synchronized (rooms) {
            for (JsonObject room : rooms) {
                if (room.get("id").getAsString().equals(id)) {
                    return room;
                }
            }
        }
        return null;
    }

    /** The rooms created for this family (or small group), newest first. */
    List<JsonObject> familyRooms(String familyGroupId) {
        List<JsonObject> list = new ArrayList<>();
        synchronized (rooms) {
            for (JsonObject room : rooms) {
                if (familyGroupId.equals(room.get("familyGroupId").getAsString())) {
                    list.add(room);
                }
            }
        }
        return list;
    }

    /** A room's two names, as its owner edits them. */
    void rename(String id, String name, String boyRoomName) {
        synchronized (rooms) {
            JsonObject room = room(id);
            if (room != null) {
                room.addProperty("name", name);
                room.addProperty("boyRoomName", boyRoomName);
            }
        }
    }
}

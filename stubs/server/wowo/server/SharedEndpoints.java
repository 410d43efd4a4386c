// Part of the stand-in backend (see StandInServer): the user endpoints that several screens share:
// profile edits and their review states (approved at once here), a user's profile
// (its picked tags too, and its family with its role there; its invite code is the accid), CP and
// intimacy queries (a CP is kept in both accounts' fields, see buildCp) and the relation status
// with another user, the CP task notice, the gift wall, the user search (a user with the room it
// is in; a room too, by its id), the update check, answering an invitor, the device's push
// settings and the invite code report. Profiles live in the accounts' fields; a request without a
// known login token is refused.
package wowo.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Map;

public final class SharedEndpoints implements Endpoints {

    /** The profile fields that an edit may set: each "...Examine" value is approved at once. */
    private static final String[] REVIEWED = {"nickName", "headImage", "signature"};
    private static final String[] PLAIN = {"birthDay", "sex", "tagIds"};

    @Override
    public void register(StandInServer server) {
        Accounts accounts = server.accounts();
        server.on("/user_info/user_info/edit_info", r -> {
            Accounts.Account a = accounts.of(r);
            if (a == null) return StandInServer.reply("401", "请先登录", null);
            for (String field : REVIEWED) {
                String value = r.params.get(field + "Examine");
                if (value != null) {
                    if (value.trim().isEmpty()) return StandInServer.reply("2", "内容不能为空", null);
                    a.fields.put(field, value.trim());
                    a.fields.put(field + "Status", "2");
                    if (field.equals("nickName")) a.nickname = value.trim();
                }
            }
            for (String field : PLAIN) {
                if (r.params.containsKey(field)) a.fields.put(field, r.param(field));
            }
            return StandInServer.reply("0", "修改成功", profile(a));
        });
        server.on("/wowo-user-api/v1/user/query/userInfo", r -> {
            Accounts.Account a = accounts.of(r);
            if (a == null) return StandInServer.error("401", "请先登录");
            Accounts.Account target = r.param("targetAccid").isEmpty() ? a : accounts.byAccid(r.param("targetAccid"));
            if (target == null) return StandInServer.error("2", "用户不存在");
            JsonObject profile = profile(target);
            profile.addProperty("friend", a.friends.contains(target.accid) ? 1 : 0);
            return StandInServer.ok(profile);
        });
        server.on("/wowo-user-biz/couple/get-cp-info", r -> {
            Accounts.Account a = accounts.of(r);
            if (a == null) return StandInServer.error("401", "请先登录");
            Accounts.Account target = r.param("targetAccid").isEmpty() ? a : accounts.byAccid(r.param("targetAccid"));
            JsonObject data = new JsonObject();
            if (target != null && target.fields.containsKey("cp")) {
                data.add("cp", cp(target));
                JsonObject other = new JsonObject();
                other.addProperty("accid", target.fields.get("cp"));
                data.add("other", other);
            }
            return StandInServer.ok(data);
        });
        // The caller's relation with another user (the single chat, a seated user's CP mark):
        // status 3 their CP, 2 friends, 1 neither.
        server.on("/wowo-user-biz/couple/status", r -> {
            Accounts.Account a = accounts.of(r);
            if (a == null) return StandInServer.error("401", "请先登录");
            String other = r.param("otherAccid");
            boolean cp = other.equals(a.fields.get("cp"));
            JsonObject data = new JsonObject();
            data.addProperty("status", cp ? 3 : a.friends.contains(other) ? 2 : 1);
            if (cp) data.add("cp", cp(a));
            return StandInServer.ok(data);
        });
        server.on("/activity/cp_intimacy/get_info", r -> {
            if (accounts.of(r) == null) return StandInServer.error("401", "请先登录");
            JsonObject data = new JsonObject();
            data.addProperty("status", 0);
            return StandInServer.ok(data);
        });
        server.on("/cp_task/bonus_pool/fail_notice", r -> {
            if (accounts.of(r) == null) return StandInServer.error("401", "请先登录");
            return StandInServer.ok(new JsonObject());
        });
        server.on("/gift/wall/get_brief", r -> {
            if (accounts.of(r) == null) return StandInServer.error("401", "请先登录");
            Accounts.Account target = accounts.byAccid(r.param("targetAccid"));
            if (target == null) return StandInServer.error("2", "用户不存在");
            return StandInServer.ok(StandInServer.part(GiftEndpoints.class).wall(target));
        });
        server.on("/wowo-live-room/v1/recommend/searchRoom", r -> {
            Accounts.Account a = accounts.of(r);
            if (a == null) return StandInServer.error("401", "请先登录");
            String keyword = r.param("keyword").trim();
            JsonArray list = new JsonArray();
            if (!keyword.isEmpty() && r.param("pageParams").isEmpty()) {
                // A user is found by invite code (the accid here) or by nickname.
                for (Accounts.Account found : accounts.all()) {
                    if (found.accid.equals(keyword) || found.nickname.contains(keyword)) {
                        JsonObject user = profile(found);
                        user.addProperty("section", "相关用户");
                        // A user in a room (RoomEndpoints): the row's avatar enters that room.
                        user.add("inRoomStatus", StandInServer.part(RoomEndpoints.class).inRoomStatus(found.accid));
                        list.add(user);
                    }
                }
                // A room is found by its id: the search row of a room ("相关房间") opens it.
                JsonObject room = StandInServer.part(MainEndpoints.class).room(keyword);
                if (room != null) {
                    JsonObject row = new JsonObject();
                    row.addProperty("section", "相关房间");
                    row.addProperty("nickName", room.get("name").getAsString());
                    row.addProperty("headImage", room.get("cover").getAsString());
                    JsonObject inRoom = new JsonObject();
                    inRoom.addProperty("roomId", keyword);
                    row.add("inRoomStatus", inRoom);
                    list.add(row);
                }
            }
            JsonObject data = new JsonObject();
            data.add("list", list);
            data.addProperty("pageParams", "");
            return StandInServer.ok(data);
        });
        server.on("/update/androidupdate/android", r -> {
            // The stand-in offers no newer version.
            JsonObject data = new JsonObject();
            data.addProperty("needUpdate", false);
            return StandInServer.ok(data);
        });
        server.on("/wowo-system-dispatcher/love/bell/inititePrivateChat", r -> {
            Accounts.Account a = accounts.of(r);
            if (a == null) return StandInServer.error("401", "请先登录");
            if (accounts.byAccid(r.param("targetAccid")) == null) return StandInServer.error("2", "用户不存在");
            // A first chat with someone asks for a gift; once answered, the chat opens at once.
            String key = "chatted_" + r.param("targetAccid");
            JsonObject data = new JsonObject();
            data.addProperty("needGift", !a.fields.containsKey(key));
            a.fields.put(key, "1");
            return StandInServer.ok(data);
        });
        server.on("/wowo-live-room/v1/game/circle/removeBoyInvitor", r -> {
            Accounts.Account a = accounts.of(r);
            if (a == null) return StandInServer.error("401", "请先登录");
            a.fields.put("removed_invitor_" + r.param("targetAccid"), "1");
            return StandInServer.ok(new JsonObject());
        });
        server.on("/im/push/set_attr", r -> {
            Accounts.Account a = accounts.of(r);
            if (a == null) return StandInServer.error("401", "请先登录");
            for (String key : new String[]{"notify", "clientId", "token", "tokenType"}) {
                a.fields.put("push_" + key, r.param(key));
            }
            return StandInServer.ok(new JsonObject());
        });
        server.on("/invite/invitecode/report", r -> StandInServer.ok(new JsonObject()));
    }

    /**
     * Makes two accounts each other's CP of this type and level, built now (no app job does: the
     * H5 CP page builds one). Each account keeps it in its fields cp, cpType, cpLevel, cpBuildTime.
     */
    public static void buildCp(Accounts.Account a, Accounts.Account b, String cpType, String level) {
        String now = String.valueOf(System.currentTimeMillis());
        for (Accounts.Account[] pair : new Accounts.Account[][] {{a, b}, {b, a}}) {
            pair[0].fields.put("cp", pair[1].accid);
            pair[0].fields.put("cpType", cpType);
            pair[0].fields.put("cpLevel", level);
            pair[0].fields.put("cpBuildTime", now);
        }
    }

    private static JsonObject cp(Accounts.Account a) {
        JsonObject cp = new JsonObject();
        cp.addProperty("cpType", a.fields.get("cpType"));
        cp.addProperty("highestLevel", a.fields.get("cpLevel"));
        cp.addProperty("buildTime", Long.parseLong(a.fields.get("cpBuildTime")));
        return cp;
    }

    /** The user as the profile screens read it (UserInfo4's names; the picked tags as its tags). */
    private static JsonObject profile(Accounts.Account a) {
        JsonObject user = new JsonObject();
        user.addProperty("accid", a.accid);
        // The invite code is the accid here: the profile's chat opens the conversation under it.
        user.addProperty("inviteCode", a.accid);
        user.addProperty("nickName", a.nickname);
        // The user's family and role in it (FamilyEndpoints): the profile's family banner.
        JsonObject userFamily = FamilyEndpoints.INSTANCE.userFamily(a.accid);
        if (userFamily != null) {
            user.add("userFamily", userFamily);
        }
        for (Map.Entry<String, String> e : a.fields.entrySet()) {
            String key = e.getKey();
            if (key.equals("albums")) {
                user.add(key, JsonParser.parseString(e.getValue()));
            } else if (key.equals("tagIds")) {
                user.add("tags", AccountEndpoints.tags(e.getValue()));
            } else if (key.equals("headImage") || key.equals("sex") || key.equals("birthDay")
                    || key.startsWith("signature") || key.startsWith("voice") || key.endsWith("Status") || key.endsWith("Switch")) {
                user.addProperty(key, e.getValue());
            }
        }
        return user;
    }
}

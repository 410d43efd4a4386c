// Part of the stand-in backend (see StandInServer): the endpoints that the app's start and core
// call: push client binding, the polling config and the resources cache list, the app's reports
// (click, show, photo and error logs); and a family or small group invitation that a member sends
// a chat peer, and its acceptance that the chat's invitation row sends.
package wowo.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class CoreEndpoints implements Endpoints {

    /** Push client id -> account id ("" before login), as bound by the app. */
    private final Map<String, String> pushBindings = new ConcurrentHashMap<>();
    /** Polling switches that the app reads (any other at its default): the main screen's red packet is on. */
    private final JsonObject pollingConfig = JsonParser.parseString("{\"min_red_switch\":{\"onoff\":true}}").getAsJsonObject();
    /** Downloadable resource packages (none until a part adds some). */
    private final JsonArray resources = new JsonArray();

    @Override
    public void register(StandInServer server) {
        server.on("/push-api/getui/binding", r -> {
            String clientId = r.param("clientId");
            if (clientId.isEmpty()) {
                return StandInServer.error("400", "clientId missing");
            }
            Accounts.Account account = server.accounts().of(r);
            pushBindings.put(clientId, account == null ? "" : account.accid);
            return StandInServer.ok(new JsonObject());
        });
        server.on("/push-api/getui/unbind", r -> {
            boolean removed = pushBindings.remove(r.param("clientId")) != null;
            return removed ? StandInServer.ok(new JsonObject()) : StandInServer.error("404", "clientId not bound");
        });
        server.on("/push-api/report/callback", r -> StandInServer.ok(new JsonObject()));
        // The config object itself (the app reads its keys at the top); fight_image names the
        // sticker series list that ImEndpoints serves.
        server.on("/app-control/polling.config", r -> {
            JsonObject config;
            synchronized (pollingConfig) {
                config = pollingConfig.deepCopy();
            }
            JsonObject fightImage = new JsonObject();
            fightImage.addProperty("url", server.baseUrl() + "/resources/fight_image.json");
            config.add("fight_image", fightImage);
            return config;
        });
        server.on("/resources/cache", r -> StandInServer.ok(resources));
        // Reports whose answers nothing reads: screen clicks and shows, photo views, errors.
        for (String report : new String[] {"/lightsweetlogs/screenclick", "/lightsweetlogs/batchscreen",
                "/lightsweetlogs/photolog", "/gamefunction_logs/qtzb/errorlog"}) {
            server.on(report, r -> StandInServer.ok(new JsonObject()));
        }
        server.on("/wowo-family/v1/member/invite-join", r -> {
            Accounts.Account me = server.accounts().of(r);
            if (me == null) {
                return StandInServer.error("401", "请先登录");
            }
            if (!r.param("toAccid").isEmpty()) {
                return invite(r, me);
            }
            FamilyEndpoints families = StandInServer.part(FamilyEndpoints.class);
            synchronized (families) {
                FamilyEndpoints.Group group = families.group(r.param("groupId"));
                if (group == null) {
                    return StandInServer.error("404", "群组不存在");
                }
                String peer = r.param("fromAccid");
                if (group.roleOf(me.accid) != null && !peer.isEmpty() && group.roleOf(peer) == null) {
                    return invite(group, me, peer);
                }
                if (group.roleOf(me.accid) != null) {
                    return StandInServer.error("1002", "已经加入过该群组");
                }
                group.roles.put(me.accid, 4);
            }
            return StandInServer.ok(new JsonObject());
        });
    }

    /** Turns a polling switch ({"onoff":on}) on or off, as the backend's operators do. */
    void pollingSwitch(String name, boolean on) {
        JsonObject value = new JsonObject();
        value.addProperty("onoff", on);
        synchronized (pollingConfig) {
            pollingConfig.add(name, value);
        }
    }

    /**
     * A member's invitation of a chat peer who is not in the group (a chat's family or small group
     * card: fromAccid names the peer): the invitation row (custom msgType 9) in their single chat.
     */
    private static JsonObject invite(FamilyEndpoints.Group group, Accounts.Account from, String peer) {
        JsonObject sender = new JsonObject();
        sender.addProperty("accid", from.accid);
        sender.addProperty("nickName", from.nickname);
        JsonObject data = new JsonObject();
        data.addProperty("groupType", group.type());
        data.addProperty("groupId", group.id);
        data.addProperty("groupName", group.name);
        data.addProperty("groupCover", group.cover);
        data.add("sendUserInfo", sender);
        JsonObject invitation = new JsonObject();
        invitation.addProperty("msgType", 9);
        invitation.add("data", data);
        ImEndpoints.tellPeer(from.accid, peer, invitation);
        return StandInServer.ok(new JsonObject());
    }

    /**
     * An invitation that the room's user card sends (toAccid, in the room of liveRoomImGroupId):
     * the invitee is asked in the room's IM group (sub type 218), from the server's own account.
     */
    private static JsonObject invite(StandInServer.Request r, Accounts.Account from) {
        JsonObject target = new JsonObject();
        target.addProperty("accid", r.param("toAccid"));
        JsonObject sender = new JsonObject();
        sender.addProperty("accid", from.accid);
        sender.addProperty("nickName", from.nickname);
        JsonObject data = new JsonObject();
        for (String key : new String[] {"roomId", "groupType", "groupId"}) {
            data.addProperty(key, r.param(key));
        }
        data.add("targetUserInfo", target);
        data.add("sendUserInfo", sender);
        ImEndpoints.tellGroup(r.param("liveRoomImGroupId"), 218, data);
        return StandInServer.ok(new JsonObject());
    }
}

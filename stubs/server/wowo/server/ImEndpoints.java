// Part of the stand-in backend (see StandInServer): the messaging endpoints - the IM signature
// for the IM login, and the checks that each private or group message passes before the IM sends
// it (the server records the message and gives it its mId), and the taking back of a group one.
package wowo.server;

import com.google.gson.JsonObject;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

final class ImEndpoints implements Endpoints {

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

    private final Map<String, Message> messages = new ConcurrentHashMap<>();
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
        // The long connection's addresses: this stand-in runs no long-connection server, so it
        // names none (no tcp or udp entry) and the client gives up on this try.
        server.on("/wowo-im-gateway/getAccessServers", r -> StandInServer.ok(new JsonObject()));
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

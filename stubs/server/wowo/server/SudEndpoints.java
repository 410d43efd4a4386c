// Part of the stand-in backend (see StandInServer): the SUD mini games' login code. A logged-in
// user gets a fresh code that the SUD SDK logs the user into a game with (the stand-in SDK takes any
// code); each new request gives a new code, as an expired one is renewed.
package wowo.server;

import com.google.gson.JsonObject;

import java.util.UUID;

public final class SudEndpoints implements Endpoints {

    @Override
    public void register(StandInServer server) {
        server.on("/wowo-live-room/v1/sud/get-code", r -> {
            if (server.accounts().of(r) == null) {
                return StandInServer.error("401", "not logged in");
            }
            JsonObject data = new JsonObject();
            data.addProperty("code", UUID.randomUUID().toString());
            return StandInServer.ok(data);
        });
    }
}

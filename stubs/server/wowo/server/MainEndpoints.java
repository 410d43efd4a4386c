// Part of the stand-in backend (see StandInServer): the main screen's room endpoints. A room that
// is created is kept in memory and listed, newest first, by the recommend index that the room
// list pages read (LiveRoomApi.createRoom and loadLivePage).
package wowo.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

final class MainEndpoints implements Endpoints {

    private final List<JsonObject> rooms = new ArrayList<>();
    private final AtomicInteger nextRoomId = new AtomicInteger(100001);

    @Override
    public void register(StandInServer server) {
        server.on("/wowo-live-room/v1/room/create", r -> {
            Accounts.Account account = server.accounts().of(r);
            if (account == null) {
                return StandInServer.error("401", "not logged in");
            }
            if (r.param("roomName").trim().isEmpty()) {
                return StandInServer.error("400", "roomName missing");
            }
            JsonObject room = new JsonObject();
            room.addProperty("id", String.valueOf(nextRoomId.getAndIncrement()));
            room.addProperty("name", r.param("roomName"));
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
                        list.add(room);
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

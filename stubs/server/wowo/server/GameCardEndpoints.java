// Part of the stand-in backend (see StandInServer): the game cards of each account (the games a
// card can be made for, a user's cards, one card, adding and deleting) and the room types that a
// signed-in account may create rooms of. Cards are kept in memory per account.
package wowo.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

final class GameCardEndpoints implements Endpoints {

    /** The games that cards can be made for: id and name. */
    private static final String[][] GAMES = {{"1", "王者荣耀"}, {"2", "和平精英"}};

    private final Map<String, List<JsonObject>> cards = new LinkedHashMap<>();
    private final AtomicInteger nextCardId = new AtomicInteger(1);

    @Override
    public void register(StandInServer server) {
        server.on("/index/white_user/room", r -> {
            if (server.accounts().of(r) == null) {
                return StandInServer.error("401", "not logged in");
            }
            JsonArray types = new JsonArray();
            types.add("1");
            types.add("2");
            return StandInServer.ok(types);
        });
        server.on("/user_info/game_card/get_icon", r -> {
            JsonArray games = new JsonArray();
            for (String[] game : GAMES) {
                JsonObject item = new JsonObject();
                item.addProperty("gameId", game[0]);
                item.addProperty("gameName", game[1]);
                games.add(item);
            }
            return StandInServer.ok(games);
        });
        server.on("/user_info/game_card/get_list", r -> {
            Accounts.Account account = server.accounts().of(r);
            String accid = r.param("accid").isEmpty() && account != null ? account.accid : r.param("accid");
            JsonArray list = new JsonArray();
            synchronized (cards) {
                for (JsonObject card : cardsOf(accid)) {
                    list.add(card);
                }
            }
            return StandInServer.ok(list);
        });
        server.on("/user_info/game_card/get_game_info", r -> {
            synchronized (cards) {
                for (List<JsonObject> own : cards.values()) {
                    for (JsonObject card : own) {
                        if (card.get("id").getAsString().equals(r.param("id"))) {
                            return StandInServer.ok(card);
                        }
                    }
                }
            }
            return StandInServer.error("404", "名片不存在");
        });
        server.on("/user_info/game_card/add_game_card", r -> {
            Accounts.Account account = server.accounts().of(r);
            if (account == null) {
                return StandInServer.error("401", "not logged in");
            }
            if (r.param("nickName").trim().isEmpty()) {
                return StandInServer.error("400", "请输入游戏昵称");
            }
            String gameName = null;
            for (String[] game : GAMES) {
                if (game[0].equals(r.param("gameId"))) {
                    gameName = game[1];
                }
            }
            if (gameName == null) {
                return StandInServer.error("400", "游戏不存在");
            }
            synchronized (cards) {
                List<JsonObject> own = cardsOf(account.accid);
                JsonObject card = null;
                for (JsonObject c : own) {
                    if (c.get("id").getAsString().equals(r.param("id"))) {
                        card = c;
                    }
                }
                if (card == null) {
                    card = new JsonObject();
                    card.addProperty("id", String.valueOf(nextCardId.getAndIncrement()));
                    own.add(card);
                }
                card.addProperty("gameId", r.param("gameId"));
                card.addProperty("gameName", gameName);
                card.addProperty("nickName", r.param("nickName").trim());
                card.addProperty("area", r.param("area"));
                card.addProperty("grade", r.param("grade"));
                // The lines that a card row shows, title and value.
                JsonArray infos = new JsonArray();
                String[][] lines = {{"大区", r.param("area")}, {"段位", r.param("grade")}};
                for (String[] line : lines) {
                    JsonObject info = new JsonObject();
                    info.addProperty("title", line[0]);
                    info.addProperty("name", line[1]);
                    infos.add(info);
                }
                card.add("infos", infos);
                return StandInServer.ok(card.get("id").getAsString());
            }
        });
        server.on("/user_info/game_card/del_card", r -> {
            Accounts.Account account = server.accounts().of(r);
            if (account == null) {
                return StandInServer.error("401", "not logged in");
            }
            synchronized (cards) {
                boolean removed = cardsOf(account.accid).removeIf(c -> c.get("id").getAsString().equals(r.param("id")));
                return removed ? StandInServer.ok("") : StandInServer.error("404", "名片不存在");
            }
        });
    }

    private List<JsonObject> cardsOf(String accid) {
        List<JsonObject> own = cards.get(accid);
        if (own == null) {
            own = new ArrayList<>();
            cards.put(accid, own);
        }
        return own;
    }
}

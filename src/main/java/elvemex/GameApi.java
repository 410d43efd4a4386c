/*
 * Wraps the game card endpoints. Every call goes through request, which posts the parameters and
 * passes on the answer's "data" as text only when the code is "200". List calls then go through
 * requestList, which turns that text into GameCard objects.
 */
package elvemex;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The game card endpoints: the games a card can be made for, a user's cards, one card, and adding
 * or deleting the signed-in user's card. A code other than "200" is an error with the server's
 * message.
 */
public class GameApi {

    /** The games that cards can be made for (id, name and icon of each). */
    public static void getGames(final ResultCallback2<List<GameCard>> callback) {
        requestList(ApiUrls.gameCardIconUrl, new HashMap<String, String>(), callback);
    }

    /** The signed-in user's cards. */
    public static void getCardList(final ResultCallback2<List<GameCard>> callback) {
        requestList(ApiUrls.gameCardListUrl, new HashMap<String, String>(), callback);
    }

    /** The cards that a user shows on the profile; type "1" asks for the shown ones. */
    public static void getGameList(String accid, String type, final ResultCallback2<List<GameCard>> callback) {
        // Uses the same endpoint as getCardList, but names the user whose cards are wanted and the
        // type.
        Map<String, String> params = new HashMap<>();
        params.put("accid", accid);
        params.put("type", type);
        requestList(ApiUrls.gameCardListUrl, params, callback);
    }

    /** One card as the given user sees it. */
    public static void getCardDetail(String cardId, String accid, final ResultCallback2<GameCard> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("id", cardId);
        params.put("accid", accid);
        request(ApiUrls.gameCardInfoUrl, params, new ResultCallback2<String>() {
            @Override
            public void onSuccess(String data) {
                GameCard card = JsonUtils.fromJson(data, GameCard.class);
                // A card that cannot be parsed is reported as an error with code -1.
                if (card == null) {
                    callback.onError(-1, "数据异常");
                } else {
                    callback.onSuccess(card);
                }
            }

            @Override
            public void onError(int code, String msg) {
                callback.onError(code, msg);
            }
        });
    }

    /** Adds a card, or replaces the one with the card's id. */
    public static void saveCard(GameCard card, ResultCallback2<String> callback) {
        Map<String, String> params = new HashMap<>();
        // A card with no id is sent without the "id" parameter, so the server adds a new card;
        // with an id, that card is replaced.
        if (!TextUtils.isEmpty(card.getId())) {
            params.put("id", card.getId());
        }
        params.put("gameId", card.getGameId());
        params.put("nickName", card.getNickName());
        params.put("area", card.getArea());
        params.put("grade", card.getGrade());
        request(ApiUrls.addGameCardUrl, params, callback);
    }

    public static void deleteCard(String cardId, ResultCallback2<String> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("id", cardId);
        request(ApiUrls.delGameCardUrl, params, callback);
    }

    private static void requestList(String url, Map<String, String> params, final ResultCallback2<List<GameCard>> callback) {
        request(url, params, new ResultCallback2<String>() {
            @Override
            public void onSuccess(String data) {
                List<GameCard> cards = new ArrayList<>();
                try {
                    // Accepts either a bare JSON array or an object whose "list" holds the array.
                    // An object without "list" gives an empty result.
                    JSONArray array = data.startsWith("[") ? new JSONArray(data) : new JSONObject(data).optJSONArray("list");
                    for (int i = 0; array != null && i < array.length(); i++) {
                        // A card that cannot be converted is skipped, while the rest are still
                        // kept.
                        GameCard card = JsonUtils.fromJson(array.optJSONObject(i).toString(), GameCard.class);
                        if (card != null) {
                            cards.add(card);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                callback.onSuccess(cards);
            }

            @Override
            public void onError(int code, String msg) {
                callback.onError(code, msg);
            }
        });
    }

    /** Hands on the answer's "data" as text. */
    private static void request(String url, Map<String, String> params, final ResultCallback2<String> callback) {
        HttpHelper.post(url, params, new JsonResponseCallback() {
            @Override
            public void onResult(String result) {
                // The fixed network-error text is used when the answer cannot be parsed or has no
                // "msg".
                String msg = "网络异常";
                try {
                    JSONObject json = new JSONObject(result);
                    msg = json.optString("msg", msg);
                    // optString turns a numeric code into text, so both 200 and "200" count as
                    // success. The data is passed on as text, and an absent "data" gives "".
                    if (TextUtils.equals("200", json.optString("code"))) {
                        callback.onSuccess(json.optString("data"));
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Every failure reaches the caller with code -1, whatever code the server sent.
                callback.onError(-1, msg);
            }
        });
    }
}

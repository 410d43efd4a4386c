/*
 * Maps game ids to fixed H5 paths in a static table, builds each game's address from ApiUrls, and
 * remembers the last address built or set in currentUrl.
 */
package elvemex;

import java.util.HashMap;
import java.util.Map;

/**
 * The H5 address of each room game, and the address of the game open now.
 */
public class GameUrlHelper {
    private static final Map<String, String> GAME_PATHS = new HashMap<>();
    /**
     * Never null: it starts empty and setCurrentUrl turns null into "".
     */
    private static String currentUrl = "";

    static {
        GAME_PATHS.put("woc_cat", "/game/cat/index.html");
        GAME_PATHS.put("woc_wolf", "/game/wolf/index.html");
    }

    /**
     * A game without its own path opens the generic game page with its id.
     */
    public static String getGameUrl(String gameId) {
        String path = GAME_PATHS.get(gameId);
        // For example, "woc_cat" gives webPageBaseUrl + "/game/cat/index.html", while an unlisted
        // id such as "x1" gives gamePageUrl + "?gameId=x1".
        String url = path != null ? ApiUrls.webPageBaseUrl + path : ApiUrls.gamePageUrl + "?gameId=" + gameId;
        // Building an address also makes it the current one.
        currentUrl = url;
        return url;
    }

    /**
     * The id the H5 games know the signed-in user by.
     */
    public static String getUserId() {
        return AppParams.getAccid();
    }

    /**
     * Asks the server for a third-party game's launch data and hands on its answer as it came.
     */
    public static void fetchGameUrl(String appId, final Consumer<String> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("appid", appId);
        HttpUtils.post(ApiUrls.cheetosGameUrl, params, new JsonResponseCallback() {
            @Override
            public void onResult(String result) {
                // callback must not be null; it receives whatever result HttpUtils hands over.
                callback.accept(result);
            }
        });
    }

    public static String getCurrentUrl() {
        return currentUrl;
    }

    public static void setCurrentUrl(String url) {
        currentUrl = url == null ? "" : url;
    }
}

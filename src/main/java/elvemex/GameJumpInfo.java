/*
 * Built from a JSON object by parse or filled through setters. parse reads every field except
 * icon, which only setIcon fills.
 */
package elvemex;

import org.json.JSONObject;

/**
 * A game picked to start in a room: its id, name, cover, URL and how it opens ("8" match game,
 * otherwise H5).
 */
public class GameJumpInfo {
    private String gameId;
    private String name;
    private String cover;
    private String url;
    private String jumpType;
    private String icon;

    /**
     * optString gives "" for a missing key, so a parsed info never holds null in the five fields
     * it reads; icon stays null.
     */
    public static GameJumpInfo parse(JSONObject json) {
        GameJumpInfo info = new GameJumpInfo();
        info.gameId = json.optString("gameId");
        info.name = json.optString("name");
        info.cover = json.optString("cover");
        info.url = json.optString("url");
        info.jumpType = json.optString("jumpType");
        return info;
    }

    public String getGameId() {
        return gameId;
    }

    public String getName() {
        return name;
    }

    public String getCover() {
        return cover;
    }

    public String getUrl() {
        return url;
    }

    public String getJumpType() {
        return jumpType;
    }

    public String getIcon() {
        return icon;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setJumpType(String jumpType) {
        this.jumpType = jumpType;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}

/*
 * Carries one game room's data, mostly display strings and member counts. parse builds an instance
 * from a JSON object and fills every field through its setter. All fields are Strings or
 * primitives, so the Serializable instance can be stored whole in a Bundle or Intent extra.
 */
package elvemex;

import java.io.Serializable;

import org.json.JSONObject;

public class GameRoomInfo implements Serializable {

    /**
     * The constants are 0, 1 and 2. Neither setStatus nor parse checks status against them, so any
     * int from the JSON is stored.
     */
    public static final int GAME_PRE = 0;
    public static final int GAME_ING = 1;
    public static final int GAME_END = 2;

    private String accId;
    private String gameIcon;
    private String gameId;
    private String gameName;
    private int gameType;
    private String gameUrl;
    private String listIcon;
    private String cover;
    /**
     * Read with optInt just like memberCount and mixMemberCount. This class never compares or
     * limits these counts against each other.
     */
    private int maxMemberCount;
    private int memberCount;
    private int mixMemberCount;
    private int openMike;
    private String roomIcon;
    private String roomId;
    private int status;
    private long timestamp;
    private String jumpType;

    public String getAccId() {
        return accId;
    }

    public void setAccId(String accId) {
        this.accId = accId;
    }

    public String getGameIcon() {
        return gameIcon;
    }

    public void setGameIcon(String gameIcon) {
        this.gameIcon = gameIcon;
    }

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public String getGameName() {
        return gameName;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public int getGameType() {
        return gameType;
    }

    public void setGameType(int gameType) {
        this.gameType = gameType;
    }

    public String getGameUrl() {
        return gameUrl;
    }

    public void setGameUrl(String gameUrl) {
        this.gameUrl = gameUrl;
    }

    public String getListIcon() {
        return listIcon;
    }

    public void setListIcon(String listIcon) {
        this.listIcon = listIcon;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public int getMaxMemberCount() {
        return maxMemberCount;
    }

    public void setMaxMemberCount(int maxMemberCount) {
        this.maxMemberCount = maxMemberCount;
    }

    public int getMemberCount() {
        return memberCount;
    }

    public void setMemberCount(int memberCount) {
        this.memberCount = memberCount;
    }

    public int getMixMemberCount() {
        return mixMemberCount;
    }

    public void setMixMemberCount(int mixMemberCount) {
        this.mixMemberCount = mixMemberCount;
    }

    public int getOpenMike() {
        return openMike;
    }

    public void setOpenMike(int openMike) {
        this.openMike = openMike;
    }

    public String getRoomIcon() {
        return roomIcon;
    }

    public void setRoomIcon(String roomIcon) {
        this.roomIcon = roomIcon;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getJumpType() {
        return jumpType;
    }

    public void setJumpType(String jumpType) {
        this.jumpType = jumpType;
    }

    /**
     * Missing keys never throw. optString gives an empty string and optInt and optLong give 0, so
     * a room parsed from {} has empty text fields and zero numbers. A null json throws
     * NullPointerException on the first opt call.
     */
    public static GameRoomInfo parse(JSONObject json) {
        // Each call builds a fresh instance, and nothing is cached or shared between parses.
        GameRoomInfo info = new GameRoomInfo();
        info.setAccId(json.optString("accId"));
        info.setGameIcon(json.optString("gameIcon"));
        info.setGameId(json.optString("gameId"));
        info.setGameName(json.optString("gameName"));
        // optInt converts numeric strings and truncates decimals, so "gameType":"3" stores 3 and
        // 3.9 also stores 3. A non-numeric string gives 0.
        info.setGameType(json.optInt("gameType"));
        info.setGameUrl(json.optString("gameUrl"));
        info.setListIcon(json.optString("listIcon"));
        info.setCover(json.optString("cover"));
        info.setMaxMemberCount(json.optInt("maxMemberCount"));
        info.setMemberCount(json.optInt("memberCount"));
        info.setMixMemberCount(json.optInt("mixMemberCount"));
        info.setOpenMike(json.optInt("openMike"));
        info.setRoomIcon(json.optString("roomIcon"));
        info.setRoomId(json.optString("roomId"));
        info.setStatus(json.optInt("status"));
        // The value is read with optLong, so values beyond the int range are kept whole. A missing
        // key gives 0.
        info.setTimestamp(json.optLong("timestamp"));
        // jumpType is read as text, unlike the int type fields, so a numeric JSON value such as 2
        // is stored as "2".
        info.setJumpType(json.optString("jumpType"));
        return info;
    }
}

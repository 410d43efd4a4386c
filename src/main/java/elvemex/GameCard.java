/*
 * Holds one card with plain accessors, and it is Serializable so it can be passed in intent
 * extras. The nickname review fields and infos have only getters, so their values come from
 * parsing and are never set by app code.
 */
package elvemex;

import java.io.Serializable;
import java.util.List;

/**
 * A game card of the user's profile: which game (id, name, icon), the user's name in that game
 * with its review state, and the area and rank the user plays at.
 */
public class GameCard implements Serializable {

    /**
     * Empty for a card that has not been saved yet; GameApi.saveCard then sends no id, which adds
     * a new card.
     */
    private String id;
    /**
     * Always sent by saveCard, together with nickName, area and grade.
     */
    private String gameId;
    private String gameName;
    private String icon;
    private String nickName;
    private String nickNameStatus;
    private String nickNameExamine;
    private String area;
    private String grade;
    /** The card's lines (platform, area, rank...), as the server sends them. */
    private List<CardInfo> infos;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getNickNameStatus() {
        return nickNameStatus;
    }

    public String getNickNameExamine() {
        return nickNameExamine;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public List<CardInfo> getInfos() {
        return infos;
    }
}

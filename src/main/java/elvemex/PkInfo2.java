/*
 * Holds the state of a contest between two family groups, a left and a right side, each with a
 * group id, name, cover, league name and a nested PkInfo ranking. The static parser builds an
 * instance from a JSON object by copying each key into the matching setter. The ranking getters
 * hand back an empty PkInfo instead of null when no ranking was set.
 */
package elvemex;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * Serializing an instance succeeds only if the PkInfo objects it holds are serializable too.
 */
public class PkInfo2 implements Serializable {

    private int pkStatus;
    private String leftFamilyGroupId;
    private String leftFamilyName;
    private String leftFamilyCover;
    private String leftLeagueName;
    private PkInfo pkRankLeft;

    private String rightFamilyGroupId;
    private String rightFamilyName;
    private String rightFamilyCover;
    private String rightLeagueName;
    private PkInfo pkRankRight;

    /**
     * 1-pk开始;  2-pk中;  3-pk结束
     */
    public static final int PK_START = 1;
    /**
     * pkStatus is compared against these codes; a missing status parses to 0, which matches none
     * of them.
     */
    public static final int PK_ING = 2;
    public static final int PK_STOP = 3;


    public int getPkStatus() {
        return pkStatus;
    }

    public void setPkStatus(int pkStatus) {
        this.pkStatus = pkStatus;
    }

    public String getLeftFamilyGroupId() {
        return leftFamilyGroupId;
    }

    public void setLeftFamilyGroupId(String leftFamilyGroupId) {
        this.leftFamilyGroupId = leftFamilyGroupId;
    }

    public String getLeftFamilyName() {
        return leftFamilyName;
    }

    public void setLeftFamilyName(String leftFamilyName) {
        this.leftFamilyName = leftFamilyName;
    }

    public String getLeftLeagueName() {
        return leftLeagueName;
    }

    public void setLeftLeagueName(String leftLeagueName) {
        this.leftLeagueName = leftLeagueName;
    }

    public String getLeftFamilyCover() {
        return leftFamilyCover;
    }

    public void setLeftFamilyCover(String leftFamilyCover) {
        this.leftFamilyCover = leftFamilyCover;
    }

    public PkInfo getPkRankLeft() {
        // When unset, a fresh empty PkInfo is returned on every call and is not stored, so changes
        // made to it are lost; callers can still read it without a null check.
        if(pkRankLeft == null) {
            return new PkInfo();
        }
        return pkRankLeft;
    }

    public void setPkRankLeft(PkInfo pkRankLeft) {
        this.pkRankLeft = pkRankLeft;
    }

    public String getRightFamilyGroupId() {
        return rightFamilyGroupId;
    }

    public void setRightFamilyGroupId(String rightFamilyGroupId) {
        this.rightFamilyGroupId = rightFamilyGroupId;
    }

    public String getRightFamilyName() {
        return rightFamilyName;
    }

    public void setRightFamilyName(String rightFamilyName) {
        this.rightFamilyName = rightFamilyName;
    }

    public String getRightFamilyCover() {
        return rightFamilyCover;
    }

    public void setRightFamilyCover(String rightFamilyCover) {
        this.rightFamilyCover = rightFamilyCover;
    }

    public String getRightLeagueName() {
        return rightLeagueName;
    }

    public void setRightLeagueName(String rightLeagueName) {
        this.rightLeagueName = rightLeagueName;
    }

    public PkInfo getPkRankRight() {
        // Same as the left getter: an unset ranking yields a new, unstored PkInfo.
        if(pkRankRight == null) {
            return new PkInfo();
        }
        return pkRankRight;
    }

    public void setPkRankRight(PkInfo pkRankRight) {
        this.pkRankRight = pkRankRight;
    }






    /**=============数据解析============================**/
    public static PkInfo2 parser(JSONObject json) {
        PkInfo2 info = new PkInfo2();
        // optInt and optString do not throw for a missing key; they yield 0 and an empty string,
        // so absent fields arrive as those defaults.
        info.setPkStatus(json.optInt("pkStatus"));
        info.setLeftFamilyGroupId(json.optString("leftFamilyGroupId"));
        info.setLeftFamilyName(json.optString("leftFamilyName"));
        info.setLeftFamilyCover(json.optString("leftFamilyCover"));
        info.setLeftLeagueName(json.optString("leftLeagueName"));
        JSONObject leftJson = json.optJSONObject("pkRankLeft");
        // A missing or non-object pkRankLeft leaves the field null, which the getter then covers
        // with an empty PkInfo.
        if(leftJson != null) {
            // The parse helper fills the fresh PkInfo from the nested object, and its result is
            // what gets stored.
            info.setPkRankLeft(PkInfo.parse(new PkInfo(),leftJson));
        }
        info.setRightFamilyGroupId(json.optString("rightFamilyGroupId"));
        info.setRightFamilyName(json.optString("rightFamilyName"));
        info.setRightFamilyCover(json.optString("rightFamilyCover"));
        info.setRightLeagueName(json.optString("rightLeagueName"));
        JSONObject rightJson = json.optJSONObject("pkRankRight");
        if(rightJson != null) {
            info.setPkRankRight(PkInfo.parse(new PkInfo(),rightJson));
        }
        return info;
    }




}

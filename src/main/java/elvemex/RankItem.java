package elvemex;

/**
 * One row of a room's contribution ranking, parsed from the server's JSON by field name: the
 * user's avatar and head frame, rank (from 1), nickname and contribution value.
 */
public class RankItem {
    /**
     * The parser fills these fields by their names. Renaming one leaves it at null or 0 without
     * any error.
     */
    private String headImage;
    private PropHeadFrame propHeadFrame;
    private int sortNo;
    private String nickName;
    /**
     * Kept as the string the server sent and not parsed as a number.
     */
    private String pkValue;

    public String getHeadImage() {
        return headImage;
    }

    public PropHeadFrame getPropHeadFrame() {
        return propHeadFrame;
    }

    public int getSortNo() {
        return sortNo;
    }

    public String getNickName() {
        return nickName;
    }

    public String getPkValue() {
        return pkValue;
    }
}

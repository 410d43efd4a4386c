/*
 * A plain holder of seven relation fields with getters and setters and no parsing or logic;
 * whoever builds it fills the fields through the setters.
 */
package elvemex;

/**
 * The relation between the user and another user: its status, the couple's type, build time
 * and highest level, and the friendship's two accids and time.
 */
public class SongCacheEntry {
    /**
     * status is the only numeric field, and it is 0 until set.
     */
    private int status;
    private String cpType;
    /**
     * buildTime, highestLevel and relationTime stay strings as received, so convert them before
     * comparing or sorting.
     */
    private String buildTime;
    private String highestLevel;
    /**
     * fromAccId and toAccId hold the two sides of the relation; which side is the current user
     * depends on the code that fills them.
     */
    private String fromAccId;
    private String toAccId;
    private String relationTime;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getCpType() {
        return cpType;
    }

    public void setCpType(String cpType) {
        this.cpType = cpType;
    }

    public String getBuildTime() {
        return buildTime;
    }

    public void setBuildTime(String buildTime) {
        this.buildTime = buildTime;
    }

    public String getHighestLevel() {
        return highestLevel;
    }

    public void setHighestLevel(String highestLevel) {
        this.highestLevel = highestLevel;
    }

    public String getFromAccId() {
        return fromAccId;
    }

    public void setFromAccId(String fromAccId) {
        this.fromAccId = fromAccId;
    }

    public String getToAccId() {
        return toAccId;
    }

    public void setToAccId(String toAccId) {
        this.toAccId = toAccId;
    }

    public String getRelationTime() {
        return relationTime;
    }

    public void setRelationTime(String relationTime) {
        this.relationTime = relationTime;
    }
}

/*
 * Holds three server strings and nothing else; only remainFreeOrderCount has a setter, so a caller
 * can copy the list-wide free count onto each chart.
 */
package elvemex;

/**
 * One song chart of the song picker (its id and name as the server sends them), with the number
 * of songs the user may still order for free, which the list response gives for all charts.
 */
public class SeatUser {
    private String topId;
    private String topName;
    /**
     * Kept as the server's string, not a number, so parse it before doing any arithmetic.
     */
    private String remainFreeOrderCount;

    public String getTopId() {
        return topId;
    }

    public String getTopName() {
        return topName;
    }

    public String getRemainFreeOrderCount() {
        return remainFreeOrderCount;
    }

    public void setRemainFreeOrderCount(String remainFreeOrderCount) {
        this.remainFreeOrderCount = remainFreeOrderCount;
    }
}

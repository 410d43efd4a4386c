/*
 * A mutable bean of seat-request options, filled through setters and read back through getters,
 * with no logic of its own.
 */
package elvemex;

/**
 * A request to go up on a seat: which seat ("" for any free one), where it came from, the way
 * of going up ("1" automatic, "2" by tapping), whether a failure is shown, and the user it was
 * offered by.
 */
public class UpMicRequest {
    /**
     * Every string field starts empty, so readers never see null unless a setter is handed one.
     */
    private String mikeId = "";
    private String source = "";
    private String wheatType = "";
    private String otherAccid = "";
    /**
     * False by default, so a failure stays silent unless a caller sets it.
     */
    private boolean needToast;

    public String getMikeId() {
        return mikeId;
    }

    public void setMikeId(String mikeId) {
        this.mikeId = mikeId;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getWheatType() {
        return wheatType;
    }

    public void setWheatType(String wheatType) {
        this.wheatType = wheatType;
    }

    public String getOtherAccid() {
        return otherAccid;
    }

    public void setOtherAccid(String otherAccid) {
        this.otherAccid = otherAccid;
    }

    public boolean isNeedToast() {
        return needToast;
    }

    public void setNeedToast(boolean needToast) {
        this.needToast = needToast;
    }
}

/*
 * Serializable set of mic request options. Every string field starts as "" rather than null and
 * needToast starts false, so the getters return these defaults until a setter runs. The setters
 * store any value they are given, including null.
 */
package elvemex;

import java.io.Serializable;

public class MikeParams implements Serializable {
    private String mikeId = "";
    private boolean needToast = false;// 是否需要提示
    private String source = "";
    private String wheatType = "";
    private String otherAccid = "";

    public String getMikeId() {
        return mikeId;
    }

    public void setMikeId(String mikeId) {
        this.mikeId = mikeId;
    }

    public boolean isNeedToast() {
        return needToast;
    }

    public void setNeedToast(boolean needToast) {
        this.needToast = needToast;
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
}

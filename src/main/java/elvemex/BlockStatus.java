/*
 * Plain holder of a user's id and block status as strings, filled through its setters; the status
 * is compared as text, not parsed as a number.
 */
package elvemex;

/**
 * Whether the current account has blocked a user: the user's id and status "1" blocked, "0" not.
 */
public class BlockStatus {
    private String uid;
    private String status;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}

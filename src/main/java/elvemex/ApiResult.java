/*
 * Holds the outcome of an API call: a success flag, a status code, several text fields and a
 * version number. Only success has a setter. The other fields have only getters, and no method in
 * this class assigns them, so within this class they keep Java defaults (false, 0 or null).
 */
package elvemex;

public class ApiResult {

    private boolean success;
    private int statusCode;
    private String message;
    private String code;
    private String url;
    private String title;
    private String subtitle;
    private String extra;
    private String resourceId;
    private int versionCode;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getMessage() {
        return message;
    }

    public String getCode() {
        return code;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getExtra() {
        return extra;
    }

    public String getResourceId() {
        return resourceId;
    }

    public int getVersionCode() {
        return versionCode;
    }
}

/*
 * Holds the feedback fields with plain getters and setters and no checks; every field stays null
 * until it is set.
 */
package elvemex;

/**
 * One feedback as the feedback screen fills it in: its type ("1" for the first type), text,
 * contact and the uploaded images' urls as a JSON array string.
 */
public class FeedbackRequest {
    private String type;
    private String reason;
    private String contact;
    /**
     * Set as one string, not a list, so the caller must build the JSON array text itself.
     */
    private String img;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }
}

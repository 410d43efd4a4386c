/*
 * Mutable bean whose strings start as "", so an unset field reads as empty rather than null; type
 * starts at 0. The alias setters write only three fields, so the last call wins: setExtra("a")
 * followed by setStackTrace("b") leaves content "b".
 */
package elvemex;

/**
 * One error event for the error log (ReportUtil.send): its type and subtype, code, message,
 * content and the channel it came from. Callers name the subtype also "event" or "event name",
 * and the content also "extra" or "detail".
 */
public class ErrorReport {

    private int type;
    private String subtype = "";
    private String code = "";
    private String message = "";
    private String content = "";
    /**
     * Like the other strings, it stays "" unless set; a setter given null stores null.
     */
    private String channelId = "";

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getSubtype() {
        return subtype;
    }

    public void setSubtype(String subtype) {
        this.subtype = subtype;
    }

    /**
     * Same field as setSubtype and setEventName.
     */
    public void setEvent(String event) {
        setSubtype(event);
    }

    public void setEventName(String eventName) {
        setSubtype(eventName);
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /** The response text of a failed request goes in as the message. */
    public void setResponse(String response) {
        // Shares the message field, replacing any message set before.
        setMessage(response);
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setExtra(String extra) {
        setContent(extra);
    }

    public void setDetail(String detail) {
        setContent(detail);
    }

    /**
     * Also writes content, so a stack trace replaces any extra or detail.
     */
    public void setStackTrace(String stackTrace) {
        setContent(stackTrace);
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }
}

/*
 * Plain mutable bean for one banner or jump entry; every field has a getter and setter, and no
 * method validates, converts or combines values.
 */
package elvemex;

/**
 * One banner or jump entry from the server: what it shows (image, title) and where a tap leads
 * (jump type and its values; urlValues is a suffix a screen appends to the values).
 * scrollHeightType 1 means per is a height in pixels for the opened page.
 */
public class JumpInfo {
    private String id;
    private String location;
    /**
     * jumpType and liveType are kept as text, so compare them with equals rather than ==.
     */
    private String jumpType;
    /**
     * order is text as well, so numeric ordering needs parsing first; as strings "10" sorts before
     * "9".
     */
    private String order;
    private String image;
    /**
     * values and urlValues are stored apart, and nothing in this class joins them.
     */
    private String values;
    private String title;
    private String liveType;
    private String urlValues;
    /**
     * Both ints stay 0 until set.
     */
    private int scrollHeightType;
    private int per;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getJumpType() {
        return jumpType;
    }

    public void setJumpType(String jumpType) {
        this.jumpType = jumpType;
    }

    public String getOrder() {
        return order;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getValues() {
        return values;
    }

    public void setValues(String values) {
        this.values = values;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLiveType() {
        return liveType;
    }

    public void setLiveType(String liveType) {
        this.liveType = liveType;
    }

    public String getUrlValues() {
        return urlValues;
    }

    public void setUrlValues(String urlValues) {
        this.urlValues = urlValues;
    }

    public int getScrollHeightType() {
        return scrollHeightType;
    }

    public void setScrollHeightType(int scrollHeightType) {
        this.scrollHeightType = scrollHeightType;
    }

    public int getPer() {
        return per;
    }

    public void setPer(int per) {
        this.per = per;
    }
}

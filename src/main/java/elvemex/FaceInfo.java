/*
 * Data holder whose getters report what was set on it; id and cover have getters only.
 */
package elvemex;

/**
 * A face (sticker) of the face panels: its name, picture and cover. A game face (dice,
 * rock-paper-scissors...) has a type and the result drawn for it.
 */
public class FaceInfo {
    private String id;
    private String name;
    private String url;
    private String cover;
    private int faceType;
    /**
     * Set by setFaceResult; isRoomFace ignores it and looks at the type alone.
     */
    private int faceResult;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getCover() {
        return cover;
    }

    public int getFaceType() {
        return faceType;
    }

    public void setFaceType(int faceType) {
        this.faceType = faceType;
    }

    public int getFaceResult() {
        return faceResult;
    }

    public void setFaceResult(int faceResult) {
        this.faceResult = faceResult;
    }

    /** A game face: its drawn result is sent to the room as a message; a plain face only plays. */
    public boolean isRoomFace() {
        // Any positive type makes a room face, so 1 or 3 qualify, while 0 and negative values
        // count as plain.
        return faceType > 0;
    }
}

/*
 * Holds one room's display data (title, subtitle, cover URL, id, and a start and end time) in
 * public fields that also have plain getters and setters.
 */
package elvemex;

public class RoomInfo3 {
    /**
     * Strings start empty and times at 0, so a fresh instance returns no nulls from its getters.
     */
    public String title = "";
    public String subtitle = "";
    public String coverUrl = "";
    public String roomId = "";
    public long startTime = 0;
    public long endTime = 0;

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getTitle() {
        return title;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }
}

/*
 * Carries the room id, user id, channel token and version that an engine needs to join; they are
 * fixed at construction and there are no setters.
 */
package elvemex;

/**
 * What an engine needs to join a room's channel.
 */
public class JoinParams {
    private String roomId;
    private long userId;
    /** The channel token. */
    private String name;
    /** 1 publishes right after joining. */
    private int version;

    /**
     * Values are stored as given without checks, so null or empty strings pass through.
     */
    public JoinParams(String roomId, long userId, String name, int version) {
        this.roomId = roomId;
        this.userId = userId;
        this.name = name;
        this.version = version;
    }

    public String getRoomId() {
        return roomId;
    }

    public long getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }

    public int getVersion() {
        return version;
    }
}

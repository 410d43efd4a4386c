/*
 * Pairs a user id with a float volume through plain accessors. The volume is stored as given, with
 * no range check.
 */
package elvemex;

/**
 * One user's sound level as an engine reports it.
 */
public class SoundLevelInfo {
    private String userId;
    private float volume;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public float getVolume() {
        return volume;
    }

    public void setVolume(float volume) {
        this.volume = volume;
    }
}

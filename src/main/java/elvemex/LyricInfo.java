/*
 * Plain mutable holder for one lyric entry, combining display state (title, name, path, version,
 * progress, visibility, enabled flag), a game id, and the song fields that track fetching a
 * resource, a token and the lyric text. It has no logic beyond getters and setters, so callers
 * decide the order in which fields are filled and what the loading and error flags mean together.
 */
package elvemex;

public class LyricInfo {
    private String title;
    private String path;
    private long gameId;
    private boolean visible;
    private float progress;
    private String version;
    private boolean enabled;
    private String name;
    /** The KTV song this lyric belongs to, with its resource, token and lyric text once loaded. */
    private String songId;
    /**
     * Backs both isDownloading and setLoading, so the getter and setter for this one flag carry
     * different names.
     */
    private boolean loading;
    /**
     * Independent of loading; nothing here clears one when the other is set.
     */
    private boolean error;
    private String resourceId;
    private String krcToken;
    private long expireTime;
    private String lyric;

    public long getGameId() {
        return gameId;
    }


    public void setGameId(long gameId) {
        this.gameId = gameId;
    }


    public boolean isEnabled() {
        return enabled;
    }


    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }


    public void setVisible(boolean visible) {
        this.visible = visible;
    }


    public String getVersion() {
        return version;
    }


    public void setVersion(String value) {
        this.version = value;
    }

    public String getPath() {
        return path;
    }

    public void setName(String value) {
        this.name = value;
    }

    public String getName() {
        return name;
    }


    public void setPath(String value) {
        this.path = value;
    }


    public String getTitle() {
        return title;
    }


    public void setTitle(String value) {
        this.title = value;
    }



    public float getProgress() {
        return progress;
    }

    public String getSongId() {
        return songId;
    }

    public void setSongId(String songId) {
        this.songId = songId;
    }

    /** True while the song's resource or lyric is being fetched. */
    public boolean isDownloading() {
        return loading;
    }

    /**
     * Writes the flag that isDownloading reads; there is no isLoading getter.
     */
    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public boolean isError() {
        return error;
    }

    public void setError(boolean error) {
        this.error = error;
    }

    public String getResourceId() {
        return resourceId;
    }

    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
    }

    public String getKrcToken() {
        return krcToken;
    }

    public void setKrcToken(String krcToken) {
        this.krcToken = krcToken;
    }

    /** When the lyric token expires, on the elapsedRealtime clock; 0 when unknown. */
    public long getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public String getLyric() {
        return lyric;
    }

    public void setLyric(String lyric) {
        this.lyric = lyric;
    }


    public void setProgress(float value) {
        this.progress = value;
    }


    /**
     * Fields not set here keep Java defaults: strings are null, flags false, and gameId and
     * expireTime 0.
     */
    public LyricInfo() {
        progress = 0;
    }

}

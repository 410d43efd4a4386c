package elvemex;

/**
 * Plain data holder with no checks on its values.
 */
public class LyricInfo {
    private String title;
    private String path;
    private long gameId;
    private boolean visible;
    private float progress;
    private String version;
    private boolean enabled;
    private String name;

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


    public void setProgress(float value) {
        this.progress = value;
    }


    public LyricInfo() {
        // A new instance starts with zero progress.
        progress = 0;
    }

}

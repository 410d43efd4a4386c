/*
 * Holds one song-order answer as seven text fields that callers read and write through plain
 * getters and setters. Nothing is parsed or checked here, so every count, flag and price reaches
 * callers as the raw string it was given. A field that was never set stays null.
 */
package elvemex;

/**
 * The user's song-order allowance in a KTV room: remaining and total orders, gold and free
 * orders left, the song price, whether the song is free and whether the local song cache must
 * be cleared.
 */
public class SongOrderInfo {
    /**
     * Orders still available. Kept as text, so callers must parse it before comparing it with
     * totalOrderCount.
     */
    private String remainOrderCount;
    private String totalOrderCount;
    /**
     * The free flag is kept as text with no fixed values enforced here. Compare it as a string.
     */
    private String free;
    /**
     * Remaining gold orders and free orders are stored apart from remainOrderCount, and nothing
     * here keeps them consistent with it.
     */
    private String remainGoldOrderCount;
    private String remainFreeOrderCount;
    /**
     * The price is kept as text with no unit or format applied by this class.
     */
    private String songPrice;
    /**
     * The cache-clear flag is kept as text and set only through setClearLocalCache. Acting on it
     * is up to the caller.
     */
    private String clearLocalCache;

    public String getRemainOrderCount() {
        return remainOrderCount;
    }

    public void setRemainOrderCount(String remainOrderCount) {
        this.remainOrderCount = remainOrderCount;
    }

    public String getTotalOrderCount() {
        return totalOrderCount;
    }

    public void setTotalOrderCount(String totalOrderCount) {
        this.totalOrderCount = totalOrderCount;
    }

    public String getFree() {
        return free;
    }

    public void setFree(String free) {
        this.free = free;
    }

    public String getRemainGoldOrderCount() {
        return remainGoldOrderCount;
    }

    public void setRemainGoldOrderCount(String remainGoldOrderCount) {
        this.remainGoldOrderCount = remainGoldOrderCount;
    }

    public String getRemainFreeOrderCount() {
        return remainFreeOrderCount;
    }

    public void setRemainFreeOrderCount(String remainFreeOrderCount) {
        this.remainFreeOrderCount = remainFreeOrderCount;
    }

    public String getSongPrice() {
        return songPrice;
    }

    public void setSongPrice(String songPrice) {
        this.songPrice = songPrice;
    }

    public String getClearLocalCache() {
        return clearLocalCache;
    }

    public void setClearLocalCache(String clearLocalCache) {
        this.clearLocalCache = clearLocalCache;
    }
}

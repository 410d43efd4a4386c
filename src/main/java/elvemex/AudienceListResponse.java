/*
 * Plain data holder filled through setters. No field is checked or defaulted, so each getter
 * returns null until it is set; the count is kept as text.
 */
package elvemex;

import java.util.List;

/**
 * One page of a room's audience: the users, the total count and the key of the next page.
 */
public class AudienceListResponse {
    private String audienceNum;
    private List<LiveAudience> liveAudiences;
    /**
     * Passed back unchanged for the next request and never parsed here, so its format is whatever
     * the server sends.
     */
    private String pageParams;

    public String getAudienceNum() {
        return audienceNum;
    }

    public void setAudienceNum(String audienceNum) {
        this.audienceNum = audienceNum;
    }

    public List<LiveAudience> getLiveAudiences() {
        return liveAudiences;
    }

    public void setLiveAudiences(List<LiveAudience> liveAudiences) {
        this.liveAudiences = liveAudiences;
    }

    public String getPageParams() {
        return pageParams;
    }

    public void setPageParams(String pageParams) {
        this.pageParams = pageParams;
    }
}

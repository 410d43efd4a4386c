// Stand-in for the com.xm SDK's Shumei device-risk settings, which no registry serves: it holds
// the organization, app id and keys that the app configures.
package com.xm.thirdsdk.ashum;

public class ShuMeiParamConfig {
    private String organization;
    private String appid;
    private String publishKey;
    private String ainfoKey;

    public void setOrganization(String organization) {
        this.organization = organization;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public void setPublishKey(String publishKey) {
        this.publishKey = publishKey;
    }

    public void setAinfoKey(String ainfoKey) {
        this.ainfoKey = ainfoKey;
    }
}

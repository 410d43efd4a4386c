// Stand-in for the Getui one-key login SDK (com.g.gysdk): what a pre-login learnt of the SIM.
package com.g.gysdk;

public class GyPreloginResult {
    private final String number;
    private final String privacyName;
    private final String privacyUrl;

    GyPreloginResult(String number, String privacyName, String privacyUrl) {
        this.number = number;
        this.privacyName = privacyName;
        this.privacyUrl = privacyUrl;
    }

    public String getNumber() {
        return number;
    }

    public String getPrivacyName() {
        return privacyName;
    }

    public String getPrivacyUrl() {
        return privacyUrl;
    }
}

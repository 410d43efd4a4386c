// Stand-in for the WeBank face-verify SDK (com.webank.facelight): why a verification failed.
package com.webank.facelight.contants;

public class WbFaceError {
    public static final String WBFaceErrorDomainParams = "WBFaceErrorDomainParams";
    public static final String WBFaceErrorDomainNativeProcess = "WBFaceErrorDomainNativeProcess";

    private final String domain;
    private final String code;
    private final String reason;

    public WbFaceError(String domain, String code, String reason) {
        this.domain = domain;
        this.code = code;
        this.reason = reason;
    }

    public String getDomain() {
        return domain;
    }

    public String getCode() {
        return code;
    }

    public String getReason() {
        return reason;
    }
}

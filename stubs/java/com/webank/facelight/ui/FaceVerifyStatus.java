// Stand-in for the WeBank face-verify SDK (com.webank.facelight): the liveness modes.
package com.webank.facelight.ui;

public class FaceVerifyStatus {
    public enum Mode {
        ACT,
        NUM,
        REFLECTION
    }
}

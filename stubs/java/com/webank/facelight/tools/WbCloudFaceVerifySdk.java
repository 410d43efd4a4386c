// Stand-in for the WeBank face-verify SDK (com.webank.facelight): initSdk checks the order's
// input (face id, order number, app id, licence); the verification itself needs the camera, so
// without the CAMERA permission it fails (code 41003), and otherwise it passes for that order.
// Cancelling is not offered: no capture screen is shown.
package com.webank.facelight.tools;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.webank.facelight.contants.WbFaceError;
import com.webank.facelight.contants.WbFaceVerifyResult;
import com.webank.facelight.listerners.WbCloudFaceVeirfyLoginListner;
import com.webank.facelight.listerners.WbCloudFaceVeirfyResultListener;
import com.webank.facelight.ui.FaceVerifyStatus;

import java.io.Serializable;

public class WbCloudFaceVerifySdk {
    private static final WbCloudFaceVerifySdk INSTANCE = new WbCloudFaceVerifySdk();

    private InputData input;

    public static WbCloudFaceVerifySdk getInstance() {
        return INSTANCE;
    }

    public void initSdk(Context context, Bundle data, WbCloudFaceVeirfyLoginListner listener) {
        Object inputData = data == null ? null : data.getSerializable("inputData");
        if (!(inputData instanceof InputData)) {
            input = null;
            listener.onLoginFailed(new WbFaceError(WbFaceError.WBFaceErrorDomainParams, "11000", "inputData missing"));
            return;
        }
        InputData in = (InputData) inputData;
        if (TextUtils.isEmpty(in.faceId) || TextUtils.isEmpty(in.orderNo) || TextUtils.isEmpty(in.appId) || TextUtils.isEmpty(in.licence)) {
            input = null;
            listener.onLoginFailed(new WbFaceError(WbFaceError.WBFaceErrorDomainParams, "11001", "faceId, orderNo, appId or licence empty"));
            return;
        }
        input = in;
        // The listener is called before initSdk returns, on the caller's thread, while the SDK
        // answers only once its login request to its server is done.
        listener.onLoginSuccess();
    }

    public void startWbFaceVeirifySdk(Context context, WbCloudFaceVeirfyResultListener listener) {
        if (input == null) {
            listener.onFinish(new WbFaceVerifyResult(false, null, new WbFaceError(WbFaceError.WBFaceErrorDomainParams, "11002", "initSdk did not succeed")));
            return;
        }
        if (context.checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            listener.onFinish(new WbFaceVerifyResult(false, input.orderNo, new WbFaceError(WbFaceError.WBFaceErrorDomainNativeProcess, "41003", "no camera permission")));
            return;
        }
        listener.onFinish(new WbFaceVerifyResult(true, input.orderNo, null));
    }

    public static class InputData implements Serializable {
        public final String faceId;
        public final String orderNo;
        public final String appId;
        public final String version;
        public final String licence;
        public final String userId;
        public final String sign;
        public final FaceVerifyStatus.Mode mode;
        public final String keyLicence;

        public InputData(String faceId, String orderNo, String appId, String version, String licence, String userId, String sign, FaceVerifyStatus.Mode mode, String keyLicence) {
            this.faceId = faceId;
            this.orderNo = orderNo;
            this.appId = appId;
            this.version = version;
            this.licence = licence;
            this.userId = userId;
            this.sign = sign;
            this.mode = mode;
            this.keyLicence = keyLicence;
        }
    }
}

/*
 * Runs a real-name check in which the user types a name and ID number and grants storage and then
 * camera permissions. The server pre-verifies and verifies the request, the face-verification SDK
 * compares a live face against the ID card, and the verified status is saved before a success
 * screen opens. Control moves through a chain of callbacks: startPreVerify, prepareFaceVerify,
 * launchFaceSdk, updateAuthStatus, then onAuthSuccess. Each stage starts the next only on success.
 * The loading dialog shown at the start stays up until a failure path or the final success step
 * dismisses it.
 */
package com.sollavo.busniess.realnameauth.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.webank.facelight.contants.WbFaceError;
import com.webank.facelight.contants.WbFaceVerifyResult;
import com.webank.facelight.listerners.WbCloudFaceVeirfyLoginListner;
import com.webank.facelight.listerners.WbCloudFaceVeirfyResultListener;
import com.webank.facelight.tools.WbCloudFaceVerifySdk;
import com.webank.facelight.ui.FaceVerifyStatus;
import com.sollavo.business.permission.PermissionCallback;
import elvemex.PermissionManager;
import com.sollavo.business.app.account.manager.AccountManager;
import com.sollavo.business.app.base.BaseActivity;
import com.sollavo.business.common.logging.LogUtil;
import com.sollavo.business.common.view.dialog.LoadingDialog2;
import com.sollavo.business.common.view.dialog.LoadingDialogFactory;
import com.sollavo.busniess.mine.manager.FriendManager;
import com.sollavo.busniess.realnameauth.manager.RealNameManager;
import com.sollavo.busniess.realnameauth.model.AuthInfo;
import com.sollavo.common.view.widget.TitleBar;
import com.garvavan.WoWoActAuthSuccess;
import com.xyz.wowokaihei.R;

import elvemex.AppParams;
import elvemex.ErrorReport;
import elvemex.EventBus;
import elvemex.ReportUtil;
import elvemex.ResourceUtils;
import elvemex.ThreadUtils2;

public class RealNameAuthActivity extends BaseActivity implements View.OnClickListener {
    private LoadingDialog2 loadingDialog;
    /**
     * preLayout is the first screen and textLayout the input form. Tapping tv_next_step hides the
     * first and shows the second; nothing switches them back.
     */
    private LinearLayout preLayout, textLayout;
    private TextView authTipView, nextStepButton, nextButton;
    private EditText userNameInput, idNumberInput;
    private ImageView clearIdButton;
    private TitleBar titleBar;

    /**
     * Captured from the inputs when tv_next is tapped and read later in onPreVerifySuccess. Edits
     * made after the tap are not used unless the user taps again.
     */
    private String userName, idNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_real_name_auth);
        initViews();
        initTitleBar();
    }

    private void initViews() {
        titleBar = findViewById(R.id.titleBar_setting);
        authTipView = findViewById(R.id.tv_auth_tip);
        nextStepButton = findViewById(R.id.tv_next_step);
        preLayout = findViewById(R.id.ll_pre);
        textLayout = findViewById(R.id.ll_txt);
        userNameInput = findViewById(R.id.et_user_name);
        idNumberInput = findViewById(R.id.et_id_number);
        clearIdButton = findViewById(R.id.iv_id_clear);
        nextButton = findViewById(R.id.tv_next);
        userNameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // A null Editable is skipped, so the button style is only recomputed for real
                // text.
                if (s == null) {
                    return;
                }
                updateNextButtonState();
            }
        });
        idNumberInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s == null) {
                    return;
                }
                // The clear icon appears only once the ID text reaches 18 characters. For example,
                // 17 characters hide it and 18 or more show it.
                if (s.length() >= 18) {
                    clearIdButton.setVisibility(View.VISIBLE);
                } else {
                    clearIdButton.setVisibility(View.GONE);
                }
                // Runs after the clear-icon update so both inputs' lengths are read in their
                // current state.
                updateNextButtonState();
            }
        });
        clearIdButton.setOnClickListener(this);
        nextStepButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
    }

    private void updateNextButtonState() {
        // Only the background changes with input: the active drawable when both fields are
        // non-empty, the gray one otherwise. The button stays clickable either way, and onClick
        // repeats the emptiness checks.
        if (userNameInput.length() > 0 && idNumberInput.length() > 0) {
            nextButton.setTextColor(ResourceUtils.getColor(com.svglibrary.R.color.white));
            nextButton.setBackgroundResource(R.drawable.bg_youth_next_step);
        } else {
            nextButton.setBackgroundResource(R.drawable.bg_gray_next_step);
            nextButton.setTextColor(ResourceUtils.getColor(com.svglibrary.R.color.white));
        }
    }

    private void initTitleBar() {
        titleBar.setTitelText(getString(R.string.real_name_auth));
        titleBar.setLeftBtnVisible(false);
        titleBar.setLeftBtnOnClickListener(new TitleBar.LeftBtnClickListener() {
            @Override
            public void onClick() {
                finish();
            }
        });
        // Only a source_type extra equal to "1" swaps the tip text. Missing extras or a missing
        // key fall back to "0" and keep the layout's default tip.
        if (getIntent().getExtras() != null && "1".equals(getIntent().getExtras().getString("source_type", "0"))) {
            authTipView.setText(getString(R.string.real_name_auth_explain_live));
        }
    }

    /**
     * Permissions are requested in sequence: camera permissions are asked for only after storage
     * is granted, and pre-verification starts only when both are granted. A denial at either step
     * opens the settings dialog with that step's request code (2 or 4), and the flow stops there.
     */
    private void requestStoragePermission() {
        PermissionManager.getInstance().requestPermissions(this, new String[]{
                        Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                2,
                new PermissionCallback() {
                    @Override
                    public void onGranted() {
                        PermissionManager.getInstance().requestPermissions(RealNameAuthActivity.this, PermissionManager.cameraPermissions,
                                4, new PermissionCallback() {
                                    @Override
                                    public void onGranted() {
                                        startPreVerify();
                                    }

                                    @Override
                                    public void onDenied() {
                                        PermissionManager.getInstance().showSettingsDialog(RealNameAuthActivity.this, 4);
                                    }
                                });
                    }

                    @Override
                    public void onDenied() {
                        PermissionManager.getInstance().showSettingsDialog(RealNameAuthActivity.this, 2);
                    }
                });
    }

    @Override
    public void onClick(View v) {
        // The clear and step-switch cases only change the UI. Only tv_next starts the verification
        // chain.
        switch (v.getId()) {
            case R.id.iv_id_clear:
                // Setting empty text fires the ID watcher, which hides the clear icon and restyles
                // the next button.
                idNumberInput.setText("");
                break;
            case R.id.tv_next:
                // The name is checked before the ID number. The first empty field logs a message
                // and returns before any permission request, so nothing is captured past that
                // point.
                userName = userNameInput.getText().toString();
                if (TextUtils.isEmpty(userName)) {
                    LogUtil.logMessage("请填写姓名");
                    return;
                }
                idNumber = idNumberInput.getText().toString();
                if (TextUtils.isEmpty(idNumber)) {
                    LogUtil.logMessage("请填写身份证");
                    return;
                }
                requestStoragePermission();
                break;
            case R.id.tv_next_step:
                preLayout.setVisibility(View.GONE);
                textLayout.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * The loading dialog is shown before the network call and is not dismissed here on success. It
     * stays visible through verification and the face SDK.
     */
    private void startPreVerify() {
        showLoading();
        RealNameManager.getInstance().preVerify(new RealNameManager.PreVerifyCallback() {
            @Override
            public void onPreVerifySuccess(AuthInfo authInfo) {
                // The pre-verify result does not hold the user's input, so the name and ID
                // captured at the tap are copied into it before verification.
                authInfo.setName(userName);
                authInfo.setIdNumber(idNumber);
                prepareFaceVerify(authInfo);
            }

            // Like the other failure paths, this one dismisses the loading dialog shown
            // in startPreVerify.
            @Override
            public void onPreVerifyFailed(String msg) {
                uploadLog("前置校验:" + msg);
                LogUtil.logMessage(msg);
                // The dismissal is posted to the main thread because dialog calls must run on the
                // UI thread.
                ThreadUtils2.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoading();
                    }
                });
            }
        });
    }

    /**
     * Both callbacks return early if the activity is already destroyed, so no UI work runs on a
     * dead activity. On success the SDK launch is posted to the main thread and the loading dialog
     * stays up.
     */
    public void prepareFaceVerify(final AuthInfo authInfo) {
        RealNameManager.getInstance().verify(authInfo, new RealNameManager.VerifyCallback() {
            @Override
            public void onVerifySuccess() {
                if (isActivityDestroyed()) {
                    return;
                }
                ThreadUtils2.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        launchFaceSdk(authInfo);
                    }
                });
            }

            @Override
            public void onVerifyFailed(final String msg) {
                if (isActivityDestroyed()) {
                    return;
                }
                ThreadUtils2.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        LogUtil.logMessage(msg);
                        dismissLoading();
                    }
                });
                // The failure report is sent directly from the callback, outside the posted
                // runnable.
                uploadLog("拉起人脸识别:" + msg);
            }
        });
    }

    /**
     * The SDK input combines the server-issued faceId, orderNo and transactionNo from authInfo
     * with the static app id, license key and agreement number and the current user id. initSdk
     * logs in first, and verification starts only from onLoginSuccess.
     */
    public void launchFaceSdk(final AuthInfo authInfo) {
        Bundle data = new Bundle();
        data.putSerializable("inputData", new WbCloudFaceVerifySdk.InputData(
                authInfo.getFaceId(),
                authInfo.getOrderNo(),
                RealNameManager.sdkAppId, //appId
                "1.0.0", //版本号
                RealNameManager.licenseKey,
                AppParams.getUserId(), //用户id
                authInfo.getTransactionNo(),
                FaceVerifyStatus.Mode.REFLECTION, //反射模式
                RealNameManager.agreementNo));
        // Only the failure page is enabled, so on success the SDK returns straight to onFinish and
        // the status update runs without an extra screen.
        data.putBoolean("showSuccessPage", false);//是否显示成功页
        data.putBoolean("showFailPage", true);//是否显示失败页
        data.putString("colorMode", "black");//设置主题颜色模式
        data.putBoolean("videoUpload", false); //是否上传视频
        data.putBoolean("enableCloseEyes", false); //是否开启闭眼检测
        data.putBoolean("playVoice", true); //开启提示音
        data.putString("compareType", "idCard"); // 比对类型：身份证

        // 启动刷脸识别流程
        WbCloudFaceVerifySdk.getInstance().initSdk(this, data, new WbCloudFaceVeirfyLoginListner() {
            @Override
            public void onLoginSuccess() {
                if (isActivityDestroyed()) {
                    return;
                }
                // 登录成功
                WbCloudFaceVerifySdk.getInstance().startWbFaceVeirifySdk(RealNameAuthActivity.this, new WbCloudFaceVeirfyResultListener() {
                    @Override
                    public void onFinish(WbFaceVerifyResult result) {
                        // Results take one of three paths. A successful result saves the status
                        // with an empty string as the third argument. A result with error code
                        // "41000" is reported as a cancel. Every other case, including a null
                        // result or null error, is reported as a failure. Each non-success path
                        // dismisses the loading dialog.
                        if (result != null) {
                            if (result.isSuccess()) {
                                updateAuthStatus(authInfo, "");
                            } else {
                                WbFaceError error = result.getError();
                                // 41000 表示用户取消
                                if ((error != null) && ("41000".equals(error.getCode()))) {
                                    uploadLog("已取消");
                                    LogUtil.logMessage("已取消");
                                    dismissLoading();
                                } else {
                                    uploadLog("认证失败");
                                    dismissLoading();
                                    LogUtil.logMessage("认证失败");
                                }
                            }
                        } else {
                            uploadLog("认证失败");
                            dismissLoading();
                            LogUtil.logMessage("认证失败");
                        }
                    }

                });
            }

            @Override
            public void onLoginFailed(WbFaceError error) {
                if (isActivityDestroyed()) {
                    return;
                }
                // 登录失败
                uploadLog("拉起人脸识别失败:" + (error == null ? "" : error.getReason()));
                dismissLoading();
                LogUtil.logMessage("调起人脸识别失败");
            }
        });
    }

    /**
     * Sends the name and ID stored on authInfo, not the current input fields, so the saved status
     * matches what the face check used.
     */
    private void updateAuthStatus(final AuthInfo authInfo, String ken) {
        FriendManager.getInstance().updateRealNameStatus(authInfo.getName(), authInfo.getIdNumber(), ken, new FriendManager.StatusCallback() {
            @Override
            public void onSuccess() {
                onAuthSuccess(authInfo);
            }

            @Override
            public void onFailure(String msg) {
                uploadLog("更新认证状态失败");
                dismissLoading();
                // An empty failure message falls back to a generic network-error message.
                if (TextUtils.isEmpty(msg)) {
                    LogUtil.logMessage("网络异常");
                } else {
                    LogUtil.logMessage(msg);
                }
            }
        });
    }

    /**
     * Dismisses the dialog before leaving, then opens the success screen with the name and ID
     * under the keys key_name and key_cardid. It finishes this activity and then posts event code
     * 14 on the bus.
     */
    private void onAuthSuccess(AuthInfo authInfo) {
        dismissLoading();
        LogUtil.logMessage("认证成功");
        Intent intent = new Intent(this, WoWoActAuthSuccess.class);
        intent.putExtra("key_name", authInfo.getName());
        intent.putExtra("key_cardid", authInfo.getIdNumber());
        startActivity(intent);
        finish();
        EventBus.getInstance().post(14);
    }

    /**
     * The dialog is created once on first use and reused by later calls. Calls after the activity
     * is destroyed do nothing, so no window is attached to a dead activity.
     */
    public void showLoading() {
        if (isActivityDestroyed()) {
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = LoadingDialogFactory.create(this);
            loadingDialog.show();
        }
        loadingDialog.show();
    }

    /**
     * Does nothing if the dialog was never created, is already hidden, or the activity is
     * destroyed. This lets every failure path call it without checking state first.
     */
    public void dismissLoading() {
        if (isActivityDestroyed()) {
            return;
        }
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Each call builds a new report of type 18 carrying the given message and hands it to
     * ReportUtil.
     */
    private void uploadLog(String msg) {
        ErrorReport report = new ErrorReport();
        report.setType(18);
        report.setMessage(msg);
        ReportUtil.send(report);
    }
}

package com.webank.facelight.ui.a;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.YuvImage;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.tencent.youtufacelive.tools.YTUtils;
import com.webank.facelight.Request.GetFaceActiveCompareType;
import com.webank.facelight.Request.GetFaceCompareResultMidMode;
import com.webank.facelight.Request.Param;
import com.webank.facelight.config.FaceVerifyConfig;
import com.webank.facelight.contants.WbFaceError;
import com.webank.facelight.contants.WbFaceVerifyResult;
import com.webank.facelight.listerners.WbCloudFaceNoFaceListener;
import com.webank.facelight.tools.BlurUtil;
import com.webank.facelight.tools.DetectorManager;
import com.webank.facelight.tools.FaceCountDownTimer;
import com.webank.facelight.tools.FaceDetectHelper;
import com.webank.facelight.tools.ImageUtil;
import com.webank.facelight.ui.a.TimeoutTimer;
import com.webank.facelight.tools.WbCloudFaceVerifySdk;
import com.webank.facelight.ui.FaceVerifyActivity;
import com.webank.facelight.ui.FaceVerifyStatus;
import com.webank.facelight.ui.component.AnimationHelper;
import com.webank.facelight.ui.component.HeadBorderView;
import com.webank.facelight.ui.component.HomeKeyWatcher;
import com.webank.facelight.ui.component.PreviewFrameLayout;
import com.webank.facelight.ui.component.TipDialog;
import com.webank.facelight.wbanalytics.WBAnalyticsService;
import com.webank.mbank.wehttp2.BaseCallback;
import com.webank.mbank.wehttp2.WeReq;
import com.webank.normal.thread.ThreadOperate;
import com.webank.normal.tools.WLogger;
import com.webank.record.WeMediaManager;
import com.webank.record.h264.Util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import elvemex.ActivityCameraHelper;
import elvemex.CameraAdapter;
import elvemex.CameraBuilder;
import elvemex.CameraConfigurer;
import elvemex.CameraController;
import elvemex.CameraErrorListener;
import elvemex.CameraException;
import elvemex.CameraFacing;
import elvemex.CameraOpenInfo;
import elvemex.CameraPreviewInfo;
import elvemex.CameraStateEvent;
import elvemex.CameraUtils;
import elvemex.CardFlipper;
import elvemex.DetectorFactory;
import elvemex.FaceAlignConfig;
import elvemex.FaceAlignFactory;
import elvemex.FaceDetectorConfig;
import elvemex.FaceDetectorFactory;
import elvemex.Logger4;
import elvemex.Packet;
import elvemex.PacketListener;
import elvemex.PreviewCropMode;
import elvemex.PreviewRenderer;
import elvemex.PreviewSizeInfo;
import elvemex.ProviderFactory;
import elvemex.ResourceIds;

/**
 * Acts as its own step listener, action listener and FaceVerifyCallback, so the status object and
 * the face helper both call straight back into this fragment.
 */
public class FaceRecordFragment extends BaseFaceFragment implements FaceVerifyStatus.StepListener,
        FaceVerifyStatus.ActiveListener, FaceVerifyCallback {

    /**
     * Static so the static nested listener classes at the end of the class can log under the same
     * tag.
     */
    private static final String activeLogTag = "FaceRecordFragment";

    /**
     * Created in onCreate with this fragment passed twice. Its current step gates what each
     * preview frame does, whether an upload may start, and whether onStart and onResume may
     * restart the flow.
     */
    private FaceVerifyStatus verifyStatus;
    private PreviewRenderer previewRenderer;
    private CameraController cameraController;
    private WbCloudFaceVerifySdk verifySdk;
    /**
     * True from onActPrepare until its 500 countdown finishes. onFindFace reads it to abort an
     * unfinished best-picture capture with finishBestPic(false).
     */
    private boolean isActPreparing;

    /**
     * Read from the fragment arguments in onCreate and set again when the retry dialog is
     * confirmed. onPreview then hides the navigation bar, resets the preview and always
     * re-requests the action types.
     */
    private boolean isTryAgain;
    private HeadBorderView headBorderView;
    private View customerHeightView;
    private TextView tipText;
    private View tipHeightView;
    private PreviewFrameLayout previewFrameLayout;
    private TextView percentText;
    /**
     * Both stay 0 until onCameraOpened fills them from the chosen preview size. The helper, the
     * NV21 rotation in showLastPic, convertNv21ToBitmap and createMediaCodec all read these values
     * instead of the size carried by each packet.
     */
    private int previewWidth;
    private int previewHeight;
    /**
     * Built in startNoFaceListener, which initFlow calls before initCamera, because onCameraOpened
     * and every frame in the listed steps dereference it.
     */
    private FaceDetectHelper noFaceDetector;

    private TextView customerTipText;
    /**
     * One timer per action prompt. onBlink, onShakeHead and onOpenMouth each cancel the other two
     * before starting their own, so at most one prompt loop runs at a time.
     */
    private FaceCountDownTimer blinkCountDown;
    private FaceCountDownTimer shakeHeadCountDown;
    private FaceCountDownTimer openMouthCountDown;
    private FaceCountDownTimer recordCountDown;
    /**
     * Started in onActPrepare. It is cancelled by onFindFace, onFinished and onStop, so going back
     * to find-face stops the move to ACTIVEDETECT.
     */
    private FaceCountDownTimer findFaceCountDown;

    /**
     * Delays checkRecordFile by the 500 passed in onUpload. Only onStop cancels it.
     */
    private FaceCountDownTimer uploadCountDown;

    private ImageView backImageView;
    private ImageView switchCameraButton;
    /**
     * Created in initFlow after the first initCamera, so it starts on the front side with the
     * first controller. The switch button asks it for the next side before each rebuild.
     */
    private CardFlipper cardFlipper;

    /**
     * One bundle reused by every outcome path. Keys put by an earlier path, for example
     * faceShowMsg from a local error, stay in it when a later path adds its own keys.
     */
    private Bundle resultBundle = new Bundle();


    private CameraAdapter cameraListener;

    /**
     * playVoice replaces both fields on every call. stopAllCountDowns stops and releases the
     * current pool only when a positive load id is held.
     */
    private SoundPool soundPool;
    private int voiceLoadId;
    /**
     * Built only when null in showRetryDialog, so a second call before onPreview clears it shows
     * the first dialog again with its text and callbacks. The exit paths dismiss it and set it to
     * null.
     */
    private TipDialog resultDialog;

    /**
     * Set after the first frame handled in UPLOAD, so only one frame is blurred. This holds even
     * when the API level check skips the blur.
     */
    private boolean hasBlurred;

    /**
     * Copied from Camera.CameraInfo.facing in onCameraOpened. On the "M5" model,
     * setCameraDisplayOrientation then forces it to the front value.
     */
    private int cameraFacing;
    private int sensorOrientation;

    private HomeKeyWatcher homeKeyWatcher;

    /**
     * Built with 120 * 1000 = 120000. onResume starts it and onPause stops it.
     */
    private TimeoutTimer timeoutTimer = new TimeoutTimer(
            120 * 1000);

    /**
     * The single holder for camera status. initViews resets it, onPreviewStarted writes 0,
     * reportCameraFailure writes -1, -2 or -10, and handleCameraError reads it.
     */
    private CameraResult cameraResult = new CameraResult();
    /**
     * Taken from the opened camera in onCameraOpened and passed to createMediaCodec when recording
     * starts.
     */
    private int cameraId = 0;
    /**
     * Filled only in onCameraOpened and only when the media codec is enabled, so it stays null
     * otherwise. checkRecordFile and releaseDetectorsAndVideo both treat null as "no video".
     */
    private String h264Path;

    /**
     * A single thread, so frames reach WeMediaManager in arrival order without blocking the camera
     * callback that also drives face detection.
     */
    private ExecutorService previewExecutor = Executors
            .newSingleThreadExecutor();

    /**
     * Set to true by the default branch of handleCameraError, which code 0 from onPreviewStarted
     * reaches. From then on, codes -1 and -2 are reported as "restart camera error" instead of an
     * open failure.
     */
    private boolean hasCameraError = false;

    /**
     * Outcome fields filled by the camera, file-check and upload paths, and read by
     * failToResultPage and successToResultPage.
     */
    private String faceCode;
    private String faceMsg;
    private String failShowMsg = null;
    /**
     * Defaults to "1". A non-null server retry value overwrites it, and every local failure in
     * this class sets it to "0".
     */
    private String isRetry = "1";
    private String sign = null;
    private String liveRate;
    private String similarity;

    /**
     * Resets the attempt after a lost face or a camera switch: it cancels the four action and
     * record timers, releases the voice pool, and, with the media codec on, stops recording and
     * deletes the file left at h264Path.
     */
    private void releaseDetectorsAndVideo() {
        if (blinkCountDown != null) {
            blinkCountDown.cancel();
            blinkCountDown = null;
        }
        if (shakeHeadCountDown != null) {
            shakeHeadCountDown.cancel();
            shakeHeadCountDown = null;
        }
        if (openMouthCountDown != null) {
            openMouthCountDown.cancel();
            openMouthCountDown = null;
        }
        if (recordCountDown != null) {
            recordCountDown.cancel();
            recordCountDown = null;
        }

        // Also releases the sound pool. The three cancels it repeats do nothing here because those
        // fields are already null.
        stopAllCountDowns();

        //need stop video
        if (FaceVerifyConfig.getInstance().useMediaCodec()) {
            // Passes false, unlike onUpload and the record timer, which pass true. The file is
            // then deleted because this attempt is abandoned.
            WeMediaManager.getInstance().stop(false);
            WLogger.i(activeLogTag, "=================no face end record======================");
            String h264Fpath = getH264Path();
            // Null when no camera has opened with the media codec on, so there is no file to
            // delete.
            if (h264Fpath == null) {
                return;
            }
            File oldFile = new File(h264Fpath);
            if (oldFile.exists()) {
                WLogger.d(activeLogTag, "old video exist!");
                if (oldFile.delete()) {
                    WLogger.d(activeLogTag, "old video detele!");
                } else {
                    WLogger.e(activeLogTag, "old video  detele failed!");
                }
            }
        }
    }


    /**
     * Binds and styles the views, places the tip and customer views relative to the head border
     * rectangle, wires the camera switch button, and gets the renderer that initCamera draws into.
     * It must run before initCamera.
     */
    private void initViews() {
        headBorderView = (HeadBorderView) findView(ResourceIds.id.wbcf_mid_preview_bottom);
        // The "white" color mode only changes colors: the mask here, then the back icon tint and
        // the text colors below.
        if (verifySdk.getColorMode().equals("white")) {
            headBorderView.setMaskColor(getColorSafely(ResourceIds.color.wbcf_white));
        }

        if (FaceVerifyConfig.getInstance().displayInfoInUI()) {
            headBorderView.setShowInfo(true);
        }
        headBorderView.setInitialBorderColor(getColorSafely(ResourceIds.color.wbcf_initial_border));
        previewFrameLayout = (PreviewFrameLayout) findView(ResourceIds.id.wbcf_mid_preview_layout);
        // A 4.0 / 3 ratio, so a layout 1080 px wide gets a preview 1440 px tall if
        // PreviewFrameLayout applies it as height over width.
        previewFrameLayout.setAspectRatio(4.0 / 3);
        percentText = (TextView) findView(ResourceIds.id.wbcf_act_percent_tv);

        tipHeightView = (View) findView(ResourceIds.id.mid_tipHeight);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tipHeightView.getLayoutParams();//取控件当前的布局参数
        int left = tipHeightView.getLeft();
        // The top margin is the border rectangle's top minus 62dp. For example, a border top of
        // 400 px on a density-3 screen gives 400 - 186 = 214 px, which puts the tip text just
        // above the head frame.
        int top = HeadBorderView.calcBorderRect(getActivity()).top;
        WLogger.d(activeLogTag, "origin top=" + top);
        top = top - ImageUtil.dp2px(getActivity(), 62);
        WLogger.d(activeLogTag, "final top=" + top);
        int right = tipHeightView.getRight();
        int bottom = tipHeightView.getBottom();
        // Left, right and bottom reuse the view's current edges, which are 0 before the first
        // layout pass. Only the top margin is set on purpose here.
        layoutParams.setMargins(left, top, right, bottom);
        tipHeightView.setLayoutParams(layoutParams);


        customerHeightView = (View) findView(ResourceIds.id.wbcf_mid_customer_height);
        RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) customerHeightView.getLayoutParams();//取控件当前的布局参数
        int left2 = customerHeightView.getLeft();
        // The customer view's top margin is the border rectangle's bottom, so it sits directly
        // under the head frame.
        int top2 = HeadBorderView.calcBorderRect(getActivity()).bottom;
        WLogger.d(activeLogTag, "light top=" + top2);
        int right2 = customerHeightView.getRight();
        int bottom2 = customerHeightView.getBottom();
        layoutParams2.setMargins(left2, top2, right2, bottom2);
        customerHeightView.setLayoutParams(layoutParams2);

        // UI type 1 shows the main prompt in the customer slot, and 0 does the reverse. Only these
        // two values assign the two fields that the next lines dereference.
        if (verifySdk.getUiType() == 1) {
            customerTipText = (TextView) findView(ResourceIds.id.mid_face_command);
            tipText = (TextView) findView(ResourceIds.id.wbcf_mid_customer_tip);

        } else if (verifySdk.getUiType() == 0) {
            tipText = (TextView) findView(ResourceIds.id.mid_face_command);
            customerTipText = (TextView) findView(ResourceIds.id.wbcf_mid_customer_tip);
        }

        tipText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22f);
        customerTipText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f);
        backImageView = (ImageView) findView(ResourceIds.id.wbcf_back_iv);
        switchCameraButton = (ImageView) findView(ResourceIds.id.wbcf_change_cam_facing);
        if (verifySdk.getCamSwitch()) {
            switchCameraButton.setVisibility(View.VISIBLE);
            // Tapping tears down the current attempt and camera, then rebuilds them for the other
            // side.
            switchCameraButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Do not allow clicking multiple times in a short period
                    switchCameraButton.setEnabled(false);

                    // When switching the camera, release the detection processing class first
                    DetectorManager.release();
                    releaseDetectorsAndVideo();
                    // Going back to FINDFACE makes the new camera start a fresh face search
                    // instead of continuing an action check made with the old camera.
                    verifyStatus.setCurrentStep(FaceVerifyStatus.Step.FINDFACE);

                    CameraFacing side = cardFlipper.toggleSide();

                    // initCamera builds a new controller and replaces both cameraController and
                    // cameraListener, so flipTo below receives the new controller.
                    initCamera(side);

                    cardFlipper.flipTo(cameraController, new CardFlipper.FlipCallback() {
                        @Override
                        public void onFlipped() {
                            switchCameraButton.setEnabled(true);
                        }
                    });
                }
            });
        } else {
            switchCameraButton.setVisibility(View.GONE);
        }
        if (verifySdk.getColorMode().equals("white")) {
            headBorderView.setMaskColor(getColorSafely(ResourceIds.color.wbcf_white));
            // mutate() gives this drawable its own state, so the tint does not change other users
            // of the same back icon resource.
            Drawable drawable = DrawableCompat.wrap(ContextCompat.getDrawable(getActivity(), ResourceIds.drawable.wbcf_back)).mutate();
            DrawableCompat.setTint(drawable, getColorSafely(ResourceIds.color.wbcf_guide_black_bg));
            backImageView.setImageDrawable(drawable);
            tipText.setTextColor(getColorSafely(ResourceIds.color.wbcf_black_text));
            customerTipText.setTextColor(getColorSafely(ResourceIds.color.wbcf_customer_tip_white));
        } else {
            tipText.setTextColor(getColorSafely(ResourceIds.color.wbcf_white));
            customerTipText.setTextColor(getColorSafely(ResourceIds.color.wbcf_customer_tip_text));
        }

        // Initialised here, before initFlow calls initCamera, because onCameraOpened asks the
        // manager for its H.264 path.
        WeMediaManager.getInstance().init(getActivity().getApplicationContext());

        previewRenderer = previewFrameLayout.getPreviewView();
        // Clears any code or message left from an earlier run before the new camera can report.
        cameraResult.reset();

    }

    /**
     * Stores the code and message in the shared cameraResult and routes it through
     * handleCameraError. Callers pass -1, -2 or -10, which are the codes that method acts on.
     */
    private void reportCameraFailure(int errorCode, String message) {
        cameraResult.setCode(errorCode);
        cameraResult.setMessage(message);
        WLogger.e(activeLogTag, message);

        handleCameraError(cameraResult);
    }

    /**
     * Only on devices whose Build.MODEL is "M5": it computes a mirrored display orientation and
     * forces cameraFacing to the front value. Other models are left unchanged. The second argument
     * receives sensorOrientation from onCameraOpened.
     */
    private void setCameraDisplayOrientation(Camera camera, int cameraId) {
        if (Build.MODEL.equals("M5")) {
            int rotation = ((WindowManager) getActivity().getSystemService(
                    Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
            int degrees = 0;
            switch (rotation) {
                case Surface.ROTATION_0:
                    degrees = 0;
                    break;
                case Surface.ROTATION_90:
                    degrees = 90;
                    break;
                case Surface.ROTATION_180:
                    degrees = 180;
                    break;
                case Surface.ROTATION_270:
                    degrees = 270;
                    break;
                default:
                    break;
            }
            cameraFacing = Camera.CameraInfo.CAMERA_FACING_FRONT;
            // For example, a value of 270 with the display at ROTATION_0 gives (270 + 0) % 360 =
            // 270, then (360 - 270) % 360 = 90, which is set as the display orientation.
            int result = (cameraId + degrees) % 360;
            result = (360 - result) % 360; // compensate the mirror
            camera.setDisplayOrientation(result);
        }
    }

    /**
     * Ends the current attempt by setting FINISHED first, so frames and uploads stop. It then
     * shows a try-again dialog: confirming returns to PREVIEW with isTryAgain set, and cancelling
     * reports a failure with the given domain, code and reason and closes the activity.
     */
    private void showRetryDialog(final String title, final String content, final String domain, final String errCode, final String errMsg) {
        verifyStatus.setCurrentStep(FaceVerifyStatus.Step.FINISHED);
        // Posted to the UI thread because the network callbacks in requestActiveType call this
        // method.
        ThreadOperate.runOnUiThread(new Runnable() {
            public void run() {
                if (resultDialog == null) {
                    // A detached fragment has no activity, so no dialog is built and the flow
                    // stays FINISHED.
                    if (getActivity() == null) {
                        return;
                    }
                    resultDialog = new TipDialog(getActivity())
                            .setDialogTitle(title).setDialogContent(content)
                            .setConfirmText(getStringSafely(ResourceIds.string.wbcf_try_again))
                            .setCancelText(getStringSafely(ResourceIds.string.wbcf_no_try));
                    resultDialog.setOnButtonClickListener(new TipDialog.OnButtonClickListener() {
                        @Override
                        public void onConfirm() {
                            if (resultDialog != null) {
                                resultDialog.dismiss();
                            }
                            isTryAgain = true;
                            // With isTryAgain set, onPreview requests the action types again and
                            // resets the preview.
                            verifyStatus.setCurrentStep(FaceVerifyStatus.Step.PREVIEW);

                        }

                        @Override
                        public void onCancel() {
                            if (resultDialog != null) {
                                resultDialog.dismiss();
                            }
                            WBAnalyticsService.trackCustomKVEvent(getActivity().getApplicationContext(),
                                    "active_returnresult",
                                    errCode + "," + errMsg, null);
                            verifySdk.setIsFinishedVerify(true);
                            if (verifySdk.getWbFaceVerifyResultListener() != null) {
                                WbFaceVerifyResult retryResult = new WbFaceVerifyResult();
                                retryResult.setIsSuccess(false);
                                retryResult.setOrderNo(verifySdk.getOrderNo());
                                retryResult.setSign(null);
                                WbFaceError retryError = new WbFaceError();
                                retryError.setDomain(domain);
                                retryError.setCode(errCode);
                                retryError.setDesc(content);
                                retryError.setReason(errMsg);
                                retryResult.setError(retryError);
                                verifySdk.getWbFaceVerifyResultListener().onFinish(retryResult);
                            }
                            if (getActivity() != null) {
                                getActivity().finish();
                            }
                        }
                    });
                }
                // A finishing activity cannot show a dialog, so the show is skipped in that case.
                if (getActivity() != null && !getActivity().isFinishing()) {
                    resultDialog.show();
                }
            }
        });
    }


    /**
     * Builds a camera controller for the given side. Frames go to the listener below, errors are
     * mapped to camera result codes, and opening the camera records its size, id, facing and
     * orientation. onStart or CardFlipper must start it afterwards.
     */
    private void initCamera(CameraFacing cameraSide) {
        WLogger.d(activeLogTag, "initCamera：" + cameraSide);
        // Each frame runs in this order: the beauty view (when enabled), then step handling on
        // this thread, then a copy of the frame queued for the video encoder.
        PacketListener packetListener = new PacketListener() {
            @Override
            public void onResult(final Packet packet) {
                if (FaceVerifyConfig.getInstance().isEnableFaceBeauty()) {
                    previewFrameLayout.getBeautyView().onPreviewFrame(packet.getData(), packet.getSize().width, packet.getSize().height);
                }

                handlePreviewFrame(packet);

                previewExecutor.submit(new Runnable() {
                    @Override
                    public void run() {
                        WeMediaManager.getInstance().onPreviewFrame(packet.getData(), packet.getSize().width, packet.getSize().height);
                    }
                });
            }
        };


        WLogger.d(activeLogTag, "初始化相机错误回调");
        // Camera error codes 1, 11 and 21 become -1, and code 3 becomes -2. Both end as a 41003
        // failure in handleCameraError. Any other code only prints its stack trace.
        CameraErrorListener cameraErrorListener = new CameraErrorListener() {
            @Override
            public void onError(CameraException error) {
                switch (error.code()) {
                    case 1:
                    case 11:
                    case 21:
                        reportCameraFailure(-1, error.message());
                        break;
                    case 3:
                        reportCameraFailure(-2, error.message());
                        break;
                    default: // ignore
                        error.printStackTrace();
                        break;
                }
            }

        };

        WLogger.d(activeLogTag, "初始化相机配置");
        cameraController = new CameraBuilder(getActivity().getApplicationContext())
                .facing(cameraSide)
                .into(previewRenderer)
                .provider(ProviderFactory.create())
                .logger(logCallback)
                .errorCallback(cameraErrorListener)
                .scaleType(PreviewCropMode.CROP_CENTER)
                .detector(DetectorFactory.create(new FaceDetectorConfig(), new FaceDetectorFactory()))
                .aligner(DetectorFactory.create(new FaceAlignConfig(), new FaceAlignFactory()))
                .cameraHelper(DetectorFactory.create(new ActivityCameraHelper(getActivity()), CameraUtils.defaultHelper()))
                .previewCallback(packetListener)
                .configurer(new CameraConfigurer() {
                    @Override
                    public void configure(Camera.Parameters param, CameraPreviewInfo previewInfo) {
                        // format must be NV21
                        param.setPreviewFormat(ImageFormat.NV21);
                    }
                })
                .build();

        WLogger.d(activeLogTag, "初始化并注册相机适配器");
        // These callbacks fire after start: one reports a successful preview, and the other copies
        // the open camera's details into fields that frames and recording depend on.
        cameraListener = new CameraAdapter() {

            @Override
            public void onPreviewStarted(CameraStateEvent event) {
                super.onPreviewStarted(event);
                // Code 0 routes into the default branch of handleCameraError, which only sets
                // hasCameraError. Later camera errors are then reported as restart errors.
                cameraResult.setCode(0);
                cameraResult.setMessage("success");
                handleCameraError(cameraResult);
            }

            @Override
            public void onCameraOpened(CameraStateEvent eventType,
                                       CameraOpenInfo info, PreviewSizeInfo previewSizeInfo) {
                super.onCameraOpened(eventType, info, previewSizeInfo);
                WLogger.d(activeLogTag, "cameraOpened ,previewSize=" + previewSizeInfo.getPreviewSize().toString());
                previewWidth = previewSizeInfo.getPreviewSize().getWidth();
                previewHeight = previewSizeInfo.getPreviewSize().getHeight();

                // The helper gets only the width here. The height is passed with each frame in
                // handlePreviewFrame.
                noFaceDetector.setPreviewWidth(previewWidth);

                CameraPreviewInfo cameraInfo = (CameraPreviewInfo) info;

                cameraId = cameraInfo.getCameraId();
                Camera.CameraInfo frontCameraInfo = new Camera.CameraInfo();
                // Asks the platform for the facing and sensor orientation of the camera id that
                // was actually opened, because the controller may have picked a different one.
                Camera.getCameraInfo(cameraId, frontCameraInfo);

                cameraFacing = frontCameraInfo.facing;
                sensorOrientation = frontCameraInfo.orientation;

                WLogger.d(activeLogTag, "cameraInfo.orientation =" + frontCameraInfo.orientation);

                setCameraDisplayOrientation(cameraInfo.getCamera(), sensorOrientation);

                FaceVerifyConfig.getInstance().setCameraFacing(1);
                FaceVerifyConfig.getInstance().setCurCameraFacing(cameraFacing);
                FaceVerifyConfig.getInstance().setCameraOrientation(sensorOrientation);

                int rotate;
                // A tag of 7 means 90 degrees. Every other tag, including 1, 5 and 6 from the tag
                // list above showLastPic, means 270. The value is sent as a string, for example
                // "90".
                int tag = FaceVerifyConfig.getInstance().getTag();
                WLogger.d(activeLogTag, "cameraOpened ,tag=" + tag);
                if (tag == 7) {
                    WLogger.d(activeLogTag, "ROTATE 90");
                    rotate = 90;
                } else {
                    WLogger.d(activeLogTag, "ROTATE 270");
                    rotate = 270;
                }
                Param.setRolateInfo(String.valueOf(rotate));
                // Posted to the UI thread because this callback runs on the camera side.
                updatePreviewSize();

                if (FaceVerifyConfig.getInstance().useMediaCodec()) {
                    h264Path = WeMediaManager.getInstance().getH264Path();
                }
            }
        };

        WLogger.d(activeLogTag, " mWeCamera.registerCameraListener");
        cameraController.registerCameraListener(cameraListener);
    }

    /**
     * Uses the current step to decide what a frame is for. In FINDFACE, ACTPREPARE and
     * ACTIVEDETECT, the frame goes to the face helper with the stored preview size. In UPLOAD,
     * only the first frame is blurred to cover the preview.
     */
    private void handlePreviewFrame(Packet packet) {
        if (verifyStatus.getCurrentStep() != null) {
            if (verifyStatus.getCurrentStep().equals(FaceVerifyStatus.Step.FINDFACE) || verifyStatus.getCurrentStep().equals(FaceVerifyStatus.Step.ACTPREPARE) || verifyStatus
                    .getCurrentStep().equals(FaceVerifyStatus.Step.ACTIVEDETECT)) {
                noFaceDetector.onPreviewFrame(packet.getData(), previewWidth, previewHeight);
            }

            if (verifyStatus.getCurrentStep().equals(FaceVerifyStatus.Step.UPLOAD)) {
                if (!hasBlurred) {
                    // The blur is done only on API 17 and above. Lower levels just log, and
                    // hasBlurred is still set so later frames do not try again.
                    if (Build.VERSION.SDK_INT >= 17) {
                        showLastPic(packet.getData());
                    } else {
                        WLogger.e(activeLogTag, "android version is below 17! CANT BLUR!");

                    }
                    hasBlurred = true;
                }
            }
        } else {
            WLogger.e(activeLogTag, "faceVerifyStatus.getmCurrentStep()=null");
        }
    }

    /**
     * Fetches the action types from the server. The isAgain flag is sent as "1" or "0", and the
     * compare type chooses the path: "none" uses the actionlive endpoint, and any other type uses
     * the middle endpoint. On success it stores activeType, and any failure opens the retry
     * dialog.
     */
    private void requestActiveType(boolean isAgain) {
        String again = "0";
        if (isAgain) {
            again = "1";
        }
        final String mWBFaceCompareType = verifySdk.getCompareType();

        String url = "api/middle/getactivetype?version=" + Param.getVersion() + "&csrfToken=" + Param.getCsrfToken();
        // getCompareType must not be null here, because equals is called on it.
        if (mWBFaceCompareType.equals("none")) {
            url = "api/actionlive/getactivetype?version=" + Param.getVersion() + "&csrfToken=" + Param.getCsrfToken();
        }

        GetFaceActiveCompareType.requestExec(verifySdk.getWeOkHttp(), url, mWBFaceCompareType, verifySdk.isDesensitizationMode(), verifySdk.isHasUserInfo(), again, new BaseCallback() {

            public void handleResponse(WeReq req, GetFaceActiveCompareType.GetFaceCompareTypeResponse baseResponse) {
                if (baseResponse != null) {
                    // Only code "0" with a non-null result counts as success. A null result or
                    // null response uses code "31200", a server error passes the server's own code
                    // and message on, and a transport failure below uses "31100".
                    if (baseResponse.code.equals("0")) {
                        GetFaceActiveCompareType.Result result = baseResponse.result;
                        if (result != null) {
                            verifySdk.setActivityTypes(result.activeType);
                        } else {
                            WLogger.w(activeLogTag, "result is null!");

                            showRetryDialog(
                                    getStringSafely(ResourceIds.string.wbcf_network_fail),
                                    getStringSafely(ResourceIds.string.wbcf_network_error),
                                    "WBFaceErrorDomainGetInfoServer", "31200", "result为空");

                        }
                    } else {
                        WLogger.w(activeLogTag, "baseResponse code:" + baseResponse.code + "; Msg: " + baseResponse.msg);
                        showRetryDialog(
                                getStringSafely(ResourceIds.string.wbcf_network_fail),
                                getStringSafely(ResourceIds.string.wbcf_network_error),
                                "WBFaceErrorDomainGetInfoServer", baseResponse.code, baseResponse.msg);
                    }
                } else {
                    WLogger.w(activeLogTag, "baseResponse is null!");
                    showRetryDialog(
                            getStringSafely(ResourceIds.string.wbcf_network_fail),
                            getStringSafely(ResourceIds.string.wbcf_network_error),
                            "WBFaceErrorDomainGetInfoServer", "31200", "baseResponse is null!");

                }
            }


            @Override
            public void onSuccess(WeReq req, Object baseResponse) {
                // The cast assumes the request was built to parse into GetFaceCompareTypeResponse.
                // handleResponse reports a null body as "31200".
                handleResponse(req, (GetFaceActiveCompareType.GetFaceCompareTypeResponse) baseResponse);
            }


            @Override
            public void onFailed(WeReq req, WeReq.ErrType type, int code, String msg,
                                 IOException e) {
                WLogger.w(activeLogTag, "fail：" + msg);
                showRetryDialog(
                        getStringSafely(ResourceIds.string.wbcf_network_fail),
                        getStringSafely(ResourceIds.string.wbcf_request_fail),
                        "WBFaceErrorDomainGetInfoNetwork", "31100", "code=" + code + "msg=" + msg);
            }
        });

    }

    // tag: 1 ROTATE_CLOCKWISE_0, 5 ROTATE_CLOCKWISE_90_MIRROR, 6 ROTATE_CLOCKWISE_90, 7 ROTATE_CLOCKWISE_270_MIRROR
    private void showLastPic(byte[] data) {
        WLogger.d(activeLogTag, "showLastPic");
        int tag = FaceVerifyConfig.getInstance().getTag();
        Bitmap blurBitmap = null;
        switch (tag) {
            case 7:
                WLogger.d(activeLogTag, "showLastPic ROTATE_CLOCKWISE_270_MIRROR");
                // A 270-degree turn swaps the width and height, which is the layout
                // convertNv21ToBitmap expects.
                data = ImageUtil.rotateNV21Degree270(data, previewWidth, previewHeight);
                Bitmap bitmap270 = convertNv21ToBitmap(data);
                if (bitmap270 != null) {
                    Matrix mirror = new Matrix();
                    // postScale(-1, 1) flips the x axis. createBitmap applies it, giving the
                    // mirror image of the rotated frame.
                    mirror.postScale(-1, 1);
                    bitmap270 = Bitmap.createBitmap(bitmap270, 0, 0, bitmap270.getWidth(), bitmap270.getHeight(), mirror, true);
                    blurBitmap = BlurUtil.blur(getActivity().getApplicationContext(), bitmap270);
                    if (blurBitmap != null) {
                        showBlurImage(blurBitmap);
                    } else {
                        WLogger.e(activeLogTag, "showLastPic blur is null");
                    }
                    // Returns on both outcomes of the blur. Only a null bitmap reaches the log
                    // after the switch.
                    return;
                }
                break;
            case 5:
                WLogger.d(activeLogTag, "showLastPic ROTATE_CLOCKWISE_90_MIRROR");
                data = Util.rotateNV21Degree90(data, previewWidth, previewHeight);
                Bitmap bitmap90 = convertNv21ToBitmap(data);
                if (bitmap90 != null) {
                    Matrix mirror = new Matrix();
                    mirror.postScale(-1, 1);
                    bitmap90 = Bitmap.createBitmap(bitmap90, 0, 0, bitmap90.getWidth(), bitmap90.getHeight(), mirror, true);
                    blurBitmap = BlurUtil.blur(getActivity().getApplicationContext(), bitmap90);
                    if (blurBitmap != null) {
                        showBlurImage(blurBitmap);
                    } else {
                        WLogger.e(activeLogTag, "showLastPic blur is null");
                    }
                    return;
                }
                break;
            case 6:
                WLogger.d(activeLogTag, "showLastPic ROTATE_CLOCKWISE_90");
                // The same 90-degree rotation as tag 5, but without the mirror step.
                data = Util.rotateNV21Degree90(data, previewWidth, previewHeight);
                Bitmap bitmap3 = convertNv21ToBitmap(data);
                if (bitmap3 != null) {
                    blurBitmap = BlurUtil.blur(getActivity().getApplicationContext(), bitmap3);
                    if (blurBitmap != null) {
                        showBlurImage(blurBitmap);
                    } else {
                        WLogger.e(activeLogTag, "showLastPic blur is null");
                    }
                    return;
                }
                break;
            case 1:
                WLogger.d(activeLogTag, "showLastPic ROTATE_CLOCKWISE_0");
                // No rotation here, yet convertNv21ToBitmap still reads the frame as previewHeight
                // wide by previewWidth tall.
                Bitmap bitmap5 = convertNv21ToBitmap(data);
                if (bitmap5 != null) {
                    blurBitmap = BlurUtil.blur(getActivity().getApplicationContext(), bitmap5);
                    if (blurBitmap != null) {
                        showBlurImage(blurBitmap);
                    } else {
                        WLogger.e(activeLogTag, "showLastPic blur is null");
                    }
                    return;
                }
                break;
            default:
                return;
        }
        WLogger.e(activeLogTag, "onPreviewFrame bitmap is null");
    }

    /**
     * Sets FINISHED on the calling thread first, so frames and uploads stop at once, then runs
     * failToResultPage on the UI thread, where it switches fragments or finishes the activity.
     */
    private void postFailToResultPage(final String domain) {
        verifyStatus.setCurrentStep(FaceVerifyStatus.Step.FINISHED);
        WLogger.d(activeLogTag, "camera fail, need trans thread");
        ThreadOperate.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                failToResultPage(domain);
            }
        });
    }

    private String getH264Path() {
        return h264Path;
    }

    /**
     * Converts NV21 bytes to a Bitmap by compressing them to a JPEG at quality 90 and decoding it
     * again. The width is previewHeight and the height is previewWidth, so a 640x480 preview is
     * read as a 480x640 frame, which matches the rotated data from showLastPic.
     */
    private Bitmap convertNv21ToBitmap(byte[] data) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        stream.reset();
        int width = getPreviewHeight();
        int height = getPreviewWidth();
        YuvImage image = new YuvImage(data, ImageFormat.NV21, width, height, null);
        image.compressToJpeg(new Rect(0, 0, width, height), 90, stream);

        // decodeByteArray returns null if the bytes cannot be decoded, and showLastPic checks for
        // that.
        Bitmap bm = BitmapFactory.decodeByteArray(stream.toByteArray(), 0, stream.size());
        try {
            stream.reset();
            stream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bm;
    }

    /**
     * Shows a progress bar grown over the head frame, builds the upload request from the SDK's
     * picture, video, action types and compare type, and sends it. After the closing animation,
     * code "0" leads to successToResultPage and everything else to failToResultPage. It returns at
     * once if the flow is already FINISHED.
     */
    private void startFaceUpload(final boolean hasVideo) {
        // Stops a late timer or an abandoned attempt from uploading after a cancel, a timeout or
        // onStop.
        if (verifyStatus.getCurrentStep().equals(FaceVerifyStatus.Step.FINISHED)) {
            WLogger.d(activeLogTag, "On finish Step,No more works!");
            return;
        }
        WLogger.d(activeLogTag, "startFaceUplaod!");
        WBAnalyticsService.trackCustomKVEvent(getActivity().getApplicationContext(), "active_uploadpage_enter", null, null);
        previewFrameLayout.getUploadProgressBar().setVisibility(View.VISIBLE);

        //设置从上至下，上传进度条的上次高度
        float top = previewFrameLayout.getTop();
        float bottom = headBorderView.getBorderRect().bottom;
        float height = headBorderView.getBorderRect().height();
        float end = height;
        // The bar starts at the gap between the preview bottom and the border bottom and ends at
        // the border height. For example, a preview bottom of 1600, border bottom of 1200 and
        // border height of 700 give init 400 and end 700.
        float init = previewFrameLayout.getBottom() - bottom;
        WLogger.d(activeLogTag, "top=" + top + ";bottom=" + bottom + ";height=" + height + ";init=" + init + ";end =" + end);
        previewFrameLayout.getUploadProgressBar().setInitHeight(init);
        previewFrameLayout.getUploadProgressBar().setEndHeight(end);

        //上传进度条总时长5秒,阻尼为0.6
        previewFrameLayout.getUploadProgressBar().startProgress(5 * 1000, 0.6f);


        final String picPath = verifySdk.getPicPath();
        String videoPath = verifySdk.getVideoPath();
        final String mWBFaceCompareType = verifySdk.getCompareType();
        String activeTypes = verifySdk.getActivityTypes();
        boolean isDesensitizationMode = verifySdk.isDesensitizationMode();
        //判断是不是真人比对，则设置参数

        String isLiveImage = ";liveImage=0;";
        // checkRecordFile has already returned for a null picture path. A picture name containing
        // "LIVE" sends ";liveImage=1;", and any other name sends ";liveImage=0;".
        if (verifySdk.getPicPath().contains("LIVE")) {   //图片命名有 LIVE字段
            isLiveImage = ";liveImage=1;";
        }
        final String resultUrlMidMode = "api/middle/facecompare";
        final String actionliveurl = "api/actionlive/upload";

        // "sourceImage" also sends the source photo type, photo string and user-info flag to the
        // middle compare path. Other types go to the else branch below.
        if (mWBFaceCompareType.equals("sourceImage")) {
            String imageId = verifySdk.getSrcPhotoType();
            String imageURL = verifySdk.getSrcPhotoString();
            boolean hasUserInfo = verifySdk.isHasUserInfo();
            GetFaceCompareResultMidMode.requestSrcExec(verifySdk.getWeOkHttp(), resultUrlMidMode,
                    isDesensitizationMode, imageId, imageURL, hasVideo,
                    hasUserInfo, videoPath, picPath, activeTypes, isLiveImage,
                    new WeReq.Callback() {

                        @Override
                        public void onStart(WeReq req) {
                        }

                        public void handleResponse(WeReq req, final GetFaceCompareResultMidMode.GetResultMidModeResponse baseResponse) {
                            // The result is handled only after the bar's 1000 closing animation
                            // ends, so the screen change waits for the bar to fill.
                            previewFrameLayout.getUploadProgressBar().endProgress(1 * 1000, new AnimationHelper.AnimationEndListener() {
                                @Override
                                public void onAnimationEnd() {
                                    if (baseResponse != null) {
                                        GetFaceCompareResultMidMode.Result mResult = baseResponse.result;
                                        // Code and message are stored before the result is
                                        // checked, so even a null result reports the server's own
                                        // code to failToResultPage.
                                        faceCode = baseResponse.code;
                                        faceMsg = baseResponse.msg;
                                        if (mResult != null) {
                                            WLogger.i(activeLogTag, "Mid Mode upload  faceCode=" + faceCode
                                                    + "; faceMsg=" + faceMsg + "; sign=" + mResult.sign
                                                    + "; retry=" + mResult.retry);
                                            sign = mResult.sign;
                                            liveRate = mResult.liveRate;
                                            similarity = mResult.similarity;
                                            // A missing score is replaced with the placeholder
                                            // text, so the result bundle and listener never
                                            // receive null for either score from this path.
                                            if (liveRate == null) {
                                                liveRate = "分数为空";
                                            }
                                            if (similarity == null) {
                                                similarity = "分数为空";
                                            }
                                            // The server's retry flag overwrites the default "1"
                                            // only when present. The existing note says "0" means
                                            // no retry.
                                            if (mResult.retry != null) {
                                                isRetry = mResult.retry; //"0"表示不可重试
                                            }
                                            if (faceCode != null) {
                                                if (faceCode.equals("0")) {   //刷脸成功
                                                    WLogger.i(activeLogTag, "Mid Mode verify success");
                                                    successToResultPage(picPath);
                                                    return;
                                                } else {
                                                    WLogger.i(activeLogTag, "mid Mode verify failed!");
                                                }
                                            } else {  //接口返回有错误
                                                WLogger.e(activeLogTag, "Mid Mode upload failed! faceCode is null!");
                                                // A result with no code is reported as "51200",
                                                // keeping the server message as faceMsg.
                                                faceCode = "51200";
                                            }
                                        } else {
                                            WLogger.e(activeLogTag, "Mid Mode upload failed! result is null! baseResponse.code:"
                                                    + baseResponse.code + "; baseResponse.msg:" + baseResponse.msg);
                                            sign = null;
                                        }
                                    } else {
                                        WLogger.i(activeLogTag, "mid Mode upload failed! baseResponse is null！");
                                        faceCode = "51200";
                                        faceMsg = "返回baseResponse为空";
                                        sign = null;
                                    }
                                    //界面显示上传失败
                                    failToResultPage("WBFaceErrorDomainCompareServer");
                                }
                            });
                        }

                        @Override
                        public void onSuccess(WeReq req, Object response) {
                            handleResponse(req, (GetFaceCompareResultMidMode.GetResultMidModeResponse) response);
                        }

                        @Override
                        public void onFinish() {
                        }

                        @Override
                        public void onFailed(WeReq req, WeReq.ErrType type, int code, final String msg,
                                             IOException e) {
                            previewFrameLayout.getUploadProgressBar().endProgress(1 * 1000, new AnimationHelper.AnimationEndListener() {
                                @Override
                                public void onAnimationEnd() {
                                    WLogger.w(activeLogTag, "upload failed！" + msg);
                                    // Transport failures use code "51100". The bundle values put
                                    // here are put again by failToResultPage when the fail page is
                                    // shown.
                                    faceCode = "51100";
                                    faceMsg = "code=" + code + ",msg=" + msg;
                                    resultBundle.putString("faceCode", faceCode);
                                    resultBundle.putString("faceMsg", faceMsg);
                                    resultBundle.putString("isRetry", isRetry);
                                    //界面显示上传失败
                                    failToResultPage("WBFaceErrorDomainCompareNetwork");
                                }
                            });
                        }
                    });
        } else {
            // Compare type "none" uses the actionlive upload path. Every other type, except
            // "sourceImage" handled above, uses the middle compare path.
            String url = resultUrlMidMode;
            if (mWBFaceCompareType.equals("none")) {
                url = actionliveurl;
            }
            GetFaceCompareResultMidMode.requestExec(verifySdk.getWeOkHttp(), url, mWBFaceCompareType
                    , isDesensitizationMode, hasVideo, videoPath, picPath, activeTypes
                    , isLiveImage, new WeReq.Callback() {

                        @Override
                        public void onStart(WeReq req) {
                        }

                        public void handleResponse(WeReq req, final GetFaceCompareResultMidMode.GetResultMidModeResponse baseResponse) {
                            // The same decision as the sourceImage branch: wait for the 1000
                            // animation, succeed only on code "0", and otherwise fill the outcome
                            // fields and fail in the compare-server domain.
                            previewFrameLayout.getUploadProgressBar().endProgress(1 * 1000, new AnimationHelper.AnimationEndListener() {
                                @Override
                                public void onAnimationEnd() {
                                    if (baseResponse != null) {
                                        GetFaceCompareResultMidMode.Result mResult = baseResponse.result;
                                        faceCode = baseResponse.code;
                                        faceMsg = baseResponse.msg;
                                        if (mResult != null) {
                                            WLogger.i(activeLogTag, "Mid Mode upload  faceCode=" + faceCode
                                                    + "; faceMsg=" + faceMsg + "; sign=" + mResult.sign + "; retry=" + mResult.retry);
                                            sign = mResult.sign;
                                            liveRate = mResult.liveRate;
                                            similarity = mResult.similarity;
                                            if (liveRate == null) {
                                                liveRate = "分数为空";
                                            }
                                            if (similarity == null) {
                                                similarity = "分数为空";
                                            }
                                            if (mResult.retry != null) {
                                                isRetry = mResult.retry; //"0"表示不可重试
                                            }
                                            if (faceCode != null) {
                                                if (faceCode.equals("0")) {   //刷脸成功
                                                    WLogger.i(activeLogTag, "Mid Mode verify success");
                                                    successToResultPage(picPath);
                                                    return;
                                                } else {
                                                    WLogger.i(activeLogTag, "mid Mode verify failed!");
                                                }
                                            } else {  //接口返回有错误
                                                WLogger.e(activeLogTag, "Mid Mode upload failed! faceCode is null!");
                                                // A null code with a non-null result becomes
                                                // "51200", as in the branch above.
                                                faceCode = "51200";
                                            }
                                        } else {
                                            WLogger.e(activeLogTag, "Mid Mode upload failed! result is null! baseResponse.code:"
                                                    + baseResponse.code + "; baseResponse.msg:" + baseResponse.msg);
                                            sign = null;
                                        }
                                    } else {
                                        WLogger.i(activeLogTag, "mid Mode upload failed! baseResponse is null！");
                                        faceCode = "51200";
                                        faceMsg = "返回baseResponse为空";
                                        sign = null;
                                    }
                                    //界面显示上传失败
                                    failToResultPage("WBFaceErrorDomainCompareServer");
                                }
                            });
                        }

                        @Override
                        public void onSuccess(WeReq req, Object response) {
                            handleResponse(req, (GetFaceCompareResultMidMode.GetResultMidModeResponse) response);
                        }

                        @Override
                        public void onFinish() {
                        }

                        @Override
                        public void onFailed(WeReq req, WeReq.ErrType type, int code, final String msg, IOException e) {
                            previewFrameLayout.getUploadProgressBar().endProgress(1 * 1000, new AnimationHelper.AnimationEndListener() {
                                @Override
                                public void onAnimationEnd() {
                                    WLogger.w(activeLogTag, "upload failed！" + msg);
                                    // A network failure here is also "51100" in the
                                    // compare-network domain, carrying the transport code and
                                    // message.
                                    faceCode = "51100";
                                    faceMsg = "code=" + code + ",msg=" + msg;
                                    resultBundle.putString("faceCode", faceCode);
                                    resultBundle.putString("faceMsg", faceMsg);
                                    resultBundle.putString("isRetry", isRetry);
                                    //界面显示上传失败
                                    failToResultPage("WBFaceErrorDomainCompareNetwork");
                                }
                            });
                        }
                    });
        }
    }


    /**
     * Makes the root view focusable and focused so it receives hardware key events. On the release
     * of Back, it reports a 41000 user cancel, dismisses any dialog and finishes the activity. It
     * runs on every onResume.
     */
    private void setupBackKeyListener() {
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only ACTION_UP is handled, so a single press reports once and not on both the
                // down and up events. Returning true consumes the event.
                if (event.getAction() == KeyEvent.ACTION_UP
                        && keyCode == KeyEvent.KEYCODE_BACK) {
                    WLogger.d(activeLogTag, "KEYCODE_BACK");
                    verifyStatus.setCurrentStep(FaceVerifyStatus.Step.FINISHED);
                    verifySdk.setIsFinishedVerify(true);
                    if (verifySdk.getWbFaceVerifyResultListener() != null) {
                        WBAnalyticsService.trackCustomKVEvent(getActivity().getApplicationContext(), "active_facepage_exit_self", "手机返回键", null);
                        WbFaceVerifyResult result = new WbFaceVerifyResult();
                        result.setIsSuccess(false);
                        result.setOrderNo(verifySdk.getOrderNo());
                        result.setSign(null);
                        WbFaceError error = new WbFaceError();
                        error.setDomain("WBFaceErrorDomainNativeProcess");
                        error.setCode("41000");
                        error.setDesc("用户取消");
                        error.setReason("手机返回键：用户验证中取消");
                        result.setError(error);
                        verifySdk.getWbFaceVerifyResultListener().onFinish(result);

                    }
                    if (resultDialog != null) {
                        resultDialog.dismiss();
                        resultDialog = null;
                    }
                    if (getActivity() != null) {
                        getActivity().finish();
                    }
                    return true;
                }
                // Every other key is left unconsumed for normal handling.
                return false;
            }
        });
    }


    /**
     * Creates the face helper and gives it the status object and this fragment as its callback.
     * When the helper reports a lost face during the action step, the attempt is reset on the UI
     * thread and the flow returns to FINDFACE.
     */
    private void startNoFaceListener() {
        WbCloudFaceNoFaceListener noFaceListener = new WbCloudFaceNoFaceListener() {
            @Override
            public void onDetectNoFaceInFaceLive() {
                ThreadOperate.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        WLogger.d(activeLogTag, "back to find face");
                        // The reset comes before the step change, so timers, voice and the partial
                        // video are cleared before the find-face callback runs.
                        releaseDetectorsAndVideo();
                        verifyStatus.setCurrentStep(FaceVerifyStatus.Step.FINDFACE);
                    }
                });
            }
        };
        noFaceDetector = new FaceDetectHelper(getActivity().getApplicationContext(), noFaceListener);
        noFaceDetector.setVerifyStatus(verifyStatus);
        noFaceDetector.setCallback(this);
        // init must run before the camera delivers frames, because initFlow creates the camera
        // right after this.
        noFaceDetector.init();
    }

    /**
     * Compares against the value set in onCameraOpened, so before the camera opens the field is 0.
     */
    private boolean isFrontCamera() {
        return this.cameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT;
    }

    /**
     * Cancels the three action prompt timers and releases the current sound pool. It leaves the
     * record, find-face and upload timers alone, and the methods that need them cancelled do so
     * separately.
     */
    private void stopAllCountDowns() {
        if (blinkCountDown != null) {
            WLogger.d(activeLogTag, "cancel blinkCdt");
            blinkCountDown.cancel();
            blinkCountDown = null;
        }
        if (shakeHeadCountDown != null) {
            WLogger.d(activeLogTag, "cancel shakeHeadCdt");
            shakeHeadCountDown.cancel();
            shakeHeadCountDown = null;
        }
        if (openMouthCountDown != null) {
            WLogger.d(activeLogTag, "cancel openMouthCdt");
            openMouthCountDown.cancel();
            openMouthCountDown = null;
        }
        // A positive id means a load succeeded on this pool. With no load, the pool reference is
        // kept.
        if (soundPool != null && voiceLoadId > 0) {
            WLogger.d(activeLogTag, "release voice unloop");
            soundPool.stop(voiceLoadId);
            // The pool cannot be used after release, so the field is set to null and the next
            // playVoice builds a new one.
            soundPool.release();
            soundPool.setOnLoadCompleteListener(null);
            soundPool = null;
        }
    }

    /**
     * The order is required: views first, because initCamera draws into the renderer taken from
     * the layout. Then the helper, which onCameraOpened sizes. Then the camera, whose controller
     * CardFlipper holds.
     */
    private void initFlow() {
        initViews();
        startNoFaceListener();
        initCamera(CameraFacing.FRONT);
        cardFlipper = new CardFlipper(CameraFacing.FRONT, cameraController);
    }

    /**
     * Returns an empty string when the fragment is detached, so callers on late network or timer
     * threads do not call getResources on a detached fragment.
     */
    private String getStringSafely(int resID) {
        if (isAdded()) {
            return getResources().getString(resID);
        } else {
            WLogger.e(activeLogTag, "the faceRecordFragment is not attached to Activity");
            return "";
        }
    }

    /**
     * Combines the sensor orientation with the display rotation for the beauty renderer. Front
     * cameras add the two, and back cameras subtract the display angle. For example, a front
     * sensor at 270 with the display at 90 gives (270 + 90) % 360 = 0, and a back sensor at 90
     * with the display at 0 gives 90.
     */
    private int calcDisplayRotation() {
        int degrees = 0;
        Activity activity = getActivity();
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        switch (rotation) {
            case Surface.ROTATION_0:
                degrees = 0;
                break;
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
            default:
                break;
        }

        Log.d(activeLogTag, "degrees: " + degrees + ", orientation: " + sensorOrientation + ", mCameraFacing: " + cameraFacing);

        int result;
        if (cameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            result = (sensorOrientation + degrees) % 360;
        } else { // back-facing
            result = (sensorOrientation - degrees) % 360;
        }

        return result;
    }

    /**
     * Starts H.264 recording of the preview when the media codec is enabled and the fragment has
     * an activity. A one-shot timer then stops the recording with true when it finishes. A failed
     * codec setup only logs, so no video is produced.
     */
    private void startRecord() {
        if (FaceVerifyConfig.getInstance().useMediaCodec()) {
            if (getActivity() != null) {
                if (WeMediaManager.getInstance().createMediaCodec(getActivity().getApplicationContext(), cameraId,
                        getPreviewWidth(), getPreviewHeight())) {
                    WeMediaManager.getInstance().start();
                    // Built with 1000 and 1000. Only its onFinish does anything, and onFinished
                    // and onStop cancel it.
                    recordCountDown = new FaceCountDownTimer(1000, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                        }

                        @Override
                        public void onFinish() {
                            WLogger.i(activeLogTag, "record finish");
                            WeMediaManager.getInstance().stop(true);
                            WLogger.i(activeLogTag, "=================recordCtd end record======================");
                        }
                    }.start();
                    WLogger.i("youtu", "=================start record======================");
                } else {
                    WLogger.e(activeLogTag, "createMediaCodec failed, not record");
                }
            }
        }
    }

    /**
     * Checks the best picture and the recorded video before upload. A missing picture fails
     * locally with 41005. When video upload is on, a missing, oversized or undersized file fails
     * with -10 if checking is required. Otherwise it calls startFaceUpload, passing false only for
     * a file of normal size.
     */
    private void checkRecordFile() {
        WLogger.d(activeLogTag, "checkRecordFile");
        String bestPicPath = verifySdk.getPicPath();
        if (bestPicPath == null) {
            WLogger.e(activeLogTag, "best image is null!");
            faceCode = "41005";
            faceMsg = "PIC_FILE_IO_FAILED,best image is null!";
            failShowMsg = getStringSafely(ResourceIds.string.wbcf_light_get_pic_failed);
            // A local file error is shown as not retryable.
            isRetry = "0";
            postFailToResultPage("WBFaceErrorDomainNativeProcess");
            return;
        }
        File bestPicFile = new File(bestPicPath);
        long len = bestPicFile.length();
        WLogger.d(activeLogTag, "BestPicSize=" + len / 1024);
        if (verifySdk.isUploadVideo()) {
            String videoPath = getH264Path();
            WLogger.d(activeLogTag, "videoPath=" + videoPath);
            // A null path means no recording path was captured. Without the check flag, the upload
            // goes ahead with hasVideo true.
            if (videoPath == null) {
                WLogger.e(activeLogTag, "mCamera.getMediaFile is null!");
                if (verifySdk.isCheckVideo()) {
                    reportCameraFailure(-10, "The Record File Path is null!");
                    return;
                } else {
                    WLogger.e(activeLogTag, "ignore mCamera.getMediaFile is null, upload a null file");
                }
            } else {
                verifySdk.setVideoPath(videoPath);
                File outFile = new File(videoPath);
                WLogger.d(activeLogTag, "checkRecordFile VideoSize=" + outFile.length() / 1024);
                // The limit is 3500 * 1000 = 3,500,000 bytes. Without the check flag, a larger
                // file falls through to startFaceUpload(true) at the end.
                if (outFile.length() > 3500 * 1000) {
                    //文件过大
                    WLogger.e(activeLogTag, "The Record File Size is too Big! outFile length=" + outFile.length());

                    if (verifySdk.isCheckVideo()) {
                        reportCameraFailure(-10, "The Record File Size is too Big! outFile length=" + outFile.length());
                        return;
                    }
                } else {
                    // The lower limit is 55 * 1000 = 55,000 bytes. For example, 40,000 bytes fails
                    // with -10 when checking is required and otherwise uploads with true, while
                    // 1,200,000 bytes uploads with false.
                    if (outFile.length() < 55 * 1000) {
                        WLogger.e(activeLogTag, "MID MODE:The Record File Size is too small! outFile length=" + outFile.length());
                        if (verifySdk.isCheckVideo()) {
                            reportCameraFailure(-10, "MID MODE:The Record File Size is too small! outFile length=" + outFile.length());
                            return;
                        } else {
                            startFaceUpload(true);
                        }
                    } else {
                        startFaceUpload(false);
                    }
                    // Stops the shared startFaceUpload(true) below from running a second time
                    // after a normal-size or small file has been handled.
                    return;
                }
            }
        } else {
            WLogger.e(activeLogTag, "no need record, upload a null file");
        }
        startFaceUpload(true);
    }

    /**
     * Returns 0 when detached, which is a fully transparent color, so a late call hides the text
     * instead of throwing.
     */
    private int getColorSafely(int resID) {
        if (isAdded()) {
            return getResources().getColor(resID);
        }
        WLogger.e(activeLogTag, "the faceRecordFragment is not attached to Activity");
        return 0;
    }

    /**
     * Reports success. It Base64-encodes the best picture, then either opens the result fragment
     * with the outcome in resultBundle or calls the SDK listener and finishes the activity,
     * depending on isShowSuccessPage. It does nothing if the activity is gone or finishing.
     */
    private void successToResultPage(String imagePath) {
        if (getActivity() == null) {
            WLogger.d(activeLogTag, "successToResultPage Activity is null");
            return;
        }
        if (getActivity().isFinishing()) {
            WLogger.d(activeLogTag, "successToResultPage Activity is finishing!");
            return;
        }
        WLogger.d(activeLogTag, "successToResultPage");
        WBAnalyticsService.trackCustomKVEvent(getActivity().getApplicationContext(), "active_returnresult", "刷脸成功", null);

        // If the file cannot be read, the Base64 string stays null and is passed on as null.
        String base64Str = null;
        try {
            byte[] bytes = ImageUtil.readFileBytes(imagePath);
            base64Str = Base64.encodeToString(bytes, Base64.DEFAULT);
        } catch (Exception e) {
            e.printStackTrace();
            WLogger.e(activeLogTag, "返回base64 string exception：" + e.getMessage());
        }
        if (verifySdk.isShowSuccessPage()) {
            resultBundle.putBoolean("FACE_UPLOAD_VERIFY_SUCCESS", true);
            resultBundle.putBoolean("faceLocalError", false);
            resultBundle.putString("faceCode", faceCode);
            resultBundle.putString("faceMsg", faceMsg);
            resultBundle.putString("sign", sign);
            resultBundle.putString("isRetry", isRetry);
            resultBundle.putString("liveRate", liveRate);
            // The key is spelled "similiraty" here and in failToResultPage, so the result page
            // must read that exact key.
            resultBundle.putString("similiraty", similarity);

            resultBundle.putString("userImageString", base64Str);
            ((FaceVerifyActivity) getActivity()).switchFragment(FaceVerifyActivity.FragmentType.FaceResultFragment, resultBundle);
        } else {
            verifySdk.setIsFinishedVerify(true);
            if (verifySdk.getWbFaceVerifyResultListener() != null) {
                WbFaceVerifyResult result = new WbFaceVerifyResult();
                result.setIsSuccess(true);
                result.setOrderNo(verifySdk.getOrderNo());
                result.setSign(sign);
                result.setLiveRate(liveRate);
                result.setSimilarity(similarity);
                result.setUserImageString(base64Str);
                // A successful result carries a null error.
                WbFaceError wbFaceError = null;
                result.setError(wbFaceError);
                verifySdk.getWbFaceVerifyResultListener().onFinish(result);
            }
            if (resultDialog != null) {
                resultDialog.dismiss();
                resultDialog = null;
            }
            if (getActivity() != null) {
                getActivity().finish();
            }
        }
    }

    /**
     * Reports failure using whatever the outcome fields hold at this moment. It marks FINISHED,
     * then either opens the result fragment with the outcome or calls the SDK listener and
     * finishes the activity. The domain decides whether the failure is treated as local.
     */
    private void failToResultPage(String domain) {
        if (getActivity() == null) {
            WLogger.d(activeLogTag, "Activity is null");
            return;
        }
        if (getActivity().isFinishing()) {
            WLogger.d(activeLogTag, "Activity is finishing!");
            return;
        }
        WLogger.d(activeLogTag, "failToResultPage");
        verifyStatus.setCurrentStep(FaceVerifyStatus.Step.FINISHED);
        WBAnalyticsService.trackCustomKVEvent(getActivity().getApplicationContext(), "active_returnresult", faceCode + "," + faceMsg, null);

        if (verifySdk.isShowFailPage()) {
            resultBundle.putBoolean("FACE_UPLOAD_VERIFY_SUCCESS", false);
            // Only the native-process domain uses failShowMsg, the user-facing text set by the
            // camera and file checks. Server and network failures show the raw faceMsg instead.
            if (domain.equals("WBFaceErrorDomainNativeProcess")) {
                resultBundle.putBoolean("faceLocalError", true);
                resultBundle.putString("faceShowMsg", failShowMsg);
            } else {
                resultBundle.putBoolean("faceLocalError", false);
            }
            resultBundle.putString("faceCode", faceCode);
            resultBundle.putString("faceMsg", faceMsg);
            resultBundle.putString("sign", sign);
            resultBundle.putString("liveRate", liveRate);
            resultBundle.putString("similiraty", similarity);
            resultBundle.putString("isRetry", isRetry);
            ((FaceVerifyActivity) getActivity()).switchFragment(FaceVerifyActivity.FragmentType.FaceResultFragment, resultBundle);
        } else {
            verifySdk.setIsFinishedVerify(true);
            if (verifySdk.getWbFaceVerifyResultListener() != null) {
                WbFaceVerifyResult result = new WbFaceVerifyResult();
                result.setIsSuccess(false);
                result.setOrderNo(verifySdk.getOrderNo());
                result.setSign(sign);
                result.setLiveRate(liveRate);
                result.setSimilarity(similarity);
                WbFaceError error = new WbFaceError();
                error.setDomain(domain);
                error.setCode(faceCode);
                // For local failures the description is the prepared user text, and for the other
                // domains it is the server or network message. The reason is always faceMsg.
                error.setDesc(domain.equals("WBFaceErrorDomainNativeProcess") ? failShowMsg : faceMsg);
                error.setReason(faceMsg);
                result.setError(error);
                verifySdk.getWbFaceVerifyResultListener().onFinish(result);
            }
            if (resultDialog != null) {
                resultDialog.dismiss();
                resultDialog = null;
            }
            if (getActivity() != null) {
                getActivity().finish();
            }
        }
    }

    /**
     * Reports code 41010 to the SDK listener and closes the activity. Unlike the other exit paths,
     * it does not set FINISHED on the status object before finishing.
     */
    @Override
    public boolean onRiskControlExceeded() {
        verifySdk.setIsFinishedVerify(true);
        if (verifySdk.getWbFaceVerifyResultListener() != null) {
            WbFaceVerifyResult result = new WbFaceVerifyResult();
            result.setIsSuccess(false);
            result.setOrderNo(verifySdk.getOrderNo());
            result.setSign(null);
            WbFaceError error = new WbFaceError();
            error.setDomain("WBFaceErrorDomainNativeProcess");
            error.setCode("41010");
            error.setDesc("风险控制超出次数");
            error.setReason("风险控制超出次数");
            result.setError(error);
            verifySdk.getWbFaceVerifyResultListener().onFinish(result);
        }
        if (resultDialog != null) {
            resultDialog.dismiss();
            resultDialog = null;
        }
        if (getActivity() != null) {
            getActivity().finish();
        }
        return false;
    }

    /**
     * Ends the attempt: it cancels the record, find-face and action timers, releases the voice
     * pool, destroys the media manager when the codec is used, and stops the face helper. The
     * upload timer is not touched here.
     */
    @Override
    public boolean onFinished() {
        WLogger.i(activeLogTag, "finished!");
        if (recordCountDown != null) {
            recordCountDown.cancel();
            recordCountDown = null;
        }
        if (findFaceCountDown != null) {
            findFaceCountDown.cancel();
            findFaceCountDown = null;
        }

        stopAllCountDowns();
        if (FaceVerifyConfig.getInstance().useMediaCodec()) {
            WeMediaManager.getInstance().destroy();
        }
        noFaceDetector.stop(true);
        return false;
    }

    /**
     * Lets the face helper test face positions against the on-screen head frame.
     */
    @Override
    public RectF getBorderRect() {
        return headBorderView.getBorderRect();
    }

    /**
     * Maps a rectangle from frame coordinates into preview view coordinates through the layout.
     */
    @Override
    public RectF getPreviewRect(Rect leftPupilRect) {
        return previewFrameLayout.convertRect(leftPupilRect);
    }

    @Override
    public void showDebugInfo(String info) {
    }

    /**
     * Prepares a new attempt: it resets the screen after a retry, drops the old dialog reference,
     * shows the keep-face prompt and voice, makes sure action types are loaded, and discards any
     * recording with stop(false).
     */
    @Override
    public boolean onPreview() {
        WLogger.i(activeLogTag, "=================start preview======================");
        if (isTryAgain) {
            hideNavigationBar();
            previewFrameLayout.resetPreview();
        }

        if (resultDialog != null) {
            // Clearing the reference makes the next showRetryDialog build a new dialog with its
            // own text and error codes.
            resultDialog = null;
        }

        tipText.setText(ResourceIds.string.wbcf_light_keep_face_in);
        if (verifySdk.getColorMode().equals("white")) {
            tipText.setTextColor(getColorSafely(ResourceIds.color.wbcf_black_text));
        } else {
            tipText.setTextColor(getColorSafely(ResourceIds.color.wbcf_white));
        }
        customerTipText.setText(verifySdk.getCustomerTipsLive());
        playVoice(ResourceIds.raw.wbcf_keep_face_in);
        // Compare type "none" and retries always fetch again with the flag "0". Otherwise a fetch
        // with "1" happens only when login left the types null, and the log below runs in both
        // cases.
        if (verifySdk.getCompareType().equals("none") || isTryAgain) {
            requestActiveType(false);
        } else {
            if (verifySdk.getActivityTypes() == null) {
                WLogger.d(activeLogTag, "Oops! Login didnt get activeTypes!Try again!");
                requestActiveType(true);
            }
            WLogger.d(activeLogTag, "Already Has activeTypes!mWbCloudFaceVerifySdk.getActivityTypes() =" + verifySdk.getActivityTypes());
        }


        if (FaceVerifyConfig.getInstance().useMediaCodec()) {
            WeMediaManager.getInstance().stop(false);
            WLogger.i(activeLogTag, "=================PREVIEW end record======================");
        }
        return true;
    }

    /**
     * Posted to the UI thread because the helper may call this from the frame thread.
     */
    @Override
    public void showTip(final int textResId) {
        ThreadOperate.runOnUiThread(new Runnable() {
            public void run() {
                tipText.setText(textResId);

            }
        });

    }

    /**
     * Starts the shake-head prompt after cancelling the blink and open-mouth timers, replaying the
     * voice clip on each tick.
     */
    @Override
    public boolean onShakeHead() {
        if (blinkCountDown != null) {
            blinkCountDown.cancel();
            blinkCountDown = null;
        }
        if (openMouthCountDown != null) {
            openMouthCountDown.cancel();
            openMouthCountDown = null;
        }
        WLogger.i(activeLogTag, "shakeHead");
        tipText.setText(ResourceIds.string.wbcf_shake_head);

        // Built with 15000 and 3000, and onTick replays the clip. Each replay goes through
        // playVoice, which creates a new sound pool.
        shakeHeadCountDown = new FaceCountDownTimer(15 * 1000, 3 * 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                playVoice(ResourceIds.raw.wbcf_shake_head);
            }

            @Override
            public void onFinish() {
            }
        }.start();
        return false;
    }

    /**
     * Inflates the record layout, binds base views, routes the back area's clicks to onClick, and
     * then builds views, helper and camera through initFlow.
     */
    @Override
    public void setFragmentView() {
        WLogger.d(activeLogTag, "setFragmentView");
        setContentView(ResourceIds.layout.wbcf_face_record_layout);
        initView();
        // 按钮控件单独设置监听器,否则无点击效果
        setClickListener(ResourceIds.id.wbcf_back_rl);
        initFlow();
    }

    @Override
    public void showPercent(final String value) {
        ThreadOperate.runOnUiThread(new Runnable() {
            public void run() {
                percentText.setText(value);
            }
        });
    }

    /**
     * 0 until the camera opens. onCameraOpened sets it.
     */
    public int getPreviewWidth() {
        return previewWidth;
    }

    public int getPreviewHeight() {
        return previewHeight;
    }

    /**
     * Reflection detection does nothing in this fragment, and it returns false as the other step
     * callbacks do.
     */
    @Override
    public boolean onReflectDetect() {
        return false;
    }

    @Override
    public void showBorderColor(final int color) {
        ThreadOperate.runOnUiThread(new Runnable() {
            public void run() {
                headBorderView.setBorderColor(color);
            }
        });
    }

    @Override
    public boolean onStepError() {
        return false;
    }

    /**
     * Posts the new preview size to the layout on the UI thread. With beauty enabled it also
     * passes the display rotation and facing, then starts the beauty view. It must run after
     * onCameraOpened has set the size, facing and orientation.
     */
    public void updatePreviewSize() {
        WLogger.e(activeLogTag, "FaceLiveFragmentNew  setPreviewSize" + Thread.currentThread().getName());
        ThreadOperate.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 根据宽高重新计算布局大小
                previewFrameLayout.setPreviewSize(previewWidth, previewHeight);
                if (FaceVerifyConfig.getInstance().isEnableFaceBeauty()) {
                    previewFrameLayout.setCameraRotation(calcDisplayRotation(), isFrontCamera());
                    previewFrameLayout.startBeauty();
                }
            }
        });
    }

    /**
     * Hides system bars. API 12 to 18 set the raw value of View.GONE as the flags. API 19 and
     * above use hide-navigation, fullscreen and immersive-sticky, so the bars come back only
     * temporarily on a swipe.
     */
    protected void hideNavigationBar() {

        if (Build.VERSION.SDK_INT > 11 && Build.VERSION.SDK_INT < 19) { // lower api
            View v = this.getActivity().getWindow().getDecorView();
            v.setSystemUiVisibility(View.GONE);
        } else if (Build.VERSION.SDK_INT >= 19) {
            //for new api versions.
            View decorView = getActivity().getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            decorView.setSystemUiVisibility(uiOptions);
        }
    }


    /**
     * Leaves action detection: it stops prompts and voice, stops recording with true, and after a
     * 500 delay switches the prompt, border and texts to the verifying state before checking the
     * files with checkRecordFile.
     */
    @Override
    public boolean onUpload() {
        stopAllCountDowns();
        WLogger.i(activeLogTag, "upload");
        if (FaceVerifyConfig.getInstance().useMediaCodec()) {
            // Passes true here, while onPreview and the lost-face reset pass false.
            WeMediaManager.getInstance().stop(true);
            WLogger.i(activeLogTag, "=================upload end record======================");
        }

        uploadCountDown = new FaceCountDownTimer(500, 500) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                WLogger.i("youtu", "=================start upload======================");
                ThreadOperate.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        tipText.setText(ResourceIds.string.wbcf_verify);
                        headBorderView.setBorderColor(getColorSafely(ResourceIds.color
                                .wbcf_upload_border));
                        customerTipText.setText(verifySdk.getCustomerTipsUpload());
                        if (verifySdk.getColorMode().equals("white")) {
                            tipText.setTextColor(getColorSafely(ResourceIds.color
                                    .wbcf_black_text));
                        } else {
                            tipText.setTextColor(getColorSafely(ResourceIds.color
                                    .wbcf_white));
                        }
                    }
                });

                // Runs after the UI update is queued. checkRecordFile may start the upload or
                // report a local failure through postFailToResultPage.
                checkRecordFile();
            }
        }.start();
        return false;
    }

    /**
     * Enters action detection. The active flag is set first, so a later onOutOfTime reports the
     * action timeout. Recording starts before the find-face voice is released, and the status
     * object is given the action types before it starts.
     */
    @Override
    public boolean onActiveDetect() {
        WLogger.i(activeLogTag, "=================start activeDetect======================");
        verifyStatus.setActiveDetect(true);
        startRecord();
        stopAllCountDowns();
        headBorderView.setBorderColor(getColorSafely(ResourceIds.color.wbcf_sdk_base_blue));
        // The types come from requestActiveType or login, and null means none were loaded.
        verifyStatus.setActivityTypes(verifySdk.getActivityTypes());
        verifyStatus.startActiveDetect();
        return false;
    }

    /**
     * Ends the flow on a timeout. The active-detect flag picks 41008 (action step) or 41007
     * (face-in-frame step), and the current sign is included. It then dismisses any dialog and
     * finishes.
     */
    @Override
    public boolean onOutOfTime() {
        WLogger.d(activeLogTag, "outOfTime");
        verifySdk.setIsFinishedVerify(true);
        if (verifyStatus.isActiveDetect()) {
            WLogger.d(activeLogTag, "ActiveDetect outOfTime");
            if (verifySdk.getWbFaceVerifyResultListener() != null) {
                WbFaceVerifyResult result = new WbFaceVerifyResult();
                result.setIsSuccess(false);
                result.setOrderNo(verifySdk.getOrderNo());
                result.setSign(sign);
                WbFaceError error = new WbFaceError();
                error.setDomain("WBFaceErrorDomainNativeProcess");
                error.setCode("41008");
                error.setDesc("动作检测检测超时");
                error.setReason("动作检测超时");
                result.setError(error);
                verifySdk.getWbFaceVerifyResultListener().onFinish(result);
            }
        } else {
            WLogger.d(activeLogTag, "FindFace outOfTime");
            if (verifySdk.getWbFaceVerifyResultListener() != null) {
                WbFaceVerifyResult result = new WbFaceVerifyResult();
                result.setIsSuccess(false);
                result.setOrderNo(verifySdk.getOrderNo());
                result.setSign(sign);
                WbFaceError error = new WbFaceError();
                error.setDomain("WBFaceErrorDomainNativeProcess");
                error.setCode("41007");
                error.setDesc("人脸在框检测超时");
                error.setReason("预检测人脸超时");
                result.setError(error);
                verifySdk.getWbFaceVerifyResultListener().onFinish(result);
            }
        }
        if (resultDialog != null) {
            resultDialog.dismiss();
            resultDialog = null;
        }
        if (getActivity() != null) {
            getActivity().finish();
        }
        return false;
    }

    /**
     * Starts capturing the best picture and, after a 500 countdown, finishes the capture and moves
     * to ACTIVEDETECT. onFindFace cancels this timer if the face is lost first.
     */
    @Override
    public boolean onActPrepare() {
        WLogger.i(activeLogTag, "actPrepare");
        noFaceDetector.startBestPic();
        isActPreparing = true;
        tipText.setText(ResourceIds.string.wbcf_keep_face_in);

        findFaceCountDown = new FaceCountDownTimer(500, 500) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                // Passing true keeps the captured picture. onFindFace passes false to abandon it.
                noFaceDetector.finishBestPic(true);
                isActPreparing = false;
                WLogger.d(activeLogTag, "countDown FINISH, goning to ACTIVEDETECT");
                verifyStatus.setCurrentStep(FaceVerifyStatus.Step.ACTIVEDETECT);

            }
        }.start();
        return false;
    }

    /**
     * Starts the blink prompt after cancelling the shake-head and open-mouth timers, replaying the
     * blink clip on each 3000 tick of a 15000 timer.
     */
    @Override
    public boolean onBlink() {
        if (shakeHeadCountDown != null) {
            shakeHeadCountDown.cancel();
            shakeHeadCountDown = null;
        }
        if (openMouthCountDown != null) {
            openMouthCountDown.cancel();
            openMouthCountDown = null;
        }
        WLogger.i(activeLogTag, "wbcf_blinking");
        tipText.setText(ResourceIds.string.wbcf_blink);

        blinkCountDown = new FaceCountDownTimer(15 * 1000, 3 * 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                playVoice(ResourceIds.raw.wbcf_blinking);

            }

            @Override
            public void onFinish() {
            }
        }.start();
        return false;
    }

    @Override
    public void setTipTextColor(final int color) {
        ThreadOperate.runOnUiThread(new Runnable() {
            public void run() {
                tipText.setTextColor(color);

            }
        });
    }

    /**
     * Resets picture state for a new face search: it stops a pending ACTIVEDETECT move, abandons
     * any unfinished best-picture capture, deletes the previous best picture, and clears the SDK's
     * picture path and reset flag.
     */
    @Override
    public boolean onFindFace() {
        WLogger.i(activeLogTag, "=================start findFace======================");
        if (findFaceCountDown != null) {
            findFaceCountDown.cancel();
            findFaceCountDown = null;
        }
        if (isActPreparing) {
            WLogger.d(activeLogTag, "已经开始拿最佳照片了，赶紧结束");
            noFaceDetector.finishBestPic(false);
            isActPreparing = false;
        }
        WLogger.i(activeLogTag, "old best pic path：" + verifySdk.getPicPath());
        // The old file is deleted and the path set to null, so checkRecordFile cannot upload a
        // picture from an earlier attempt.
        if (verifySdk.getPicPath() != null) {
            String oldBestPicPath = verifySdk.getPicPath();
            if (!TextUtils.isEmpty(oldBestPicPath)) {
                File oldBest = new File(oldBestPicPath);

                if (oldBest.exists()) {
                    if (oldBest.delete()) {
                        WLogger.d(activeLogTag, "oldBest file detele!");
                    } else {
                        WLogger.e(activeLogTag, "oldBest file detele failed!");
                    }
                }
            }
            verifySdk.setPicPath(null);
        }
        verifySdk.setReset(false);
        return false;
    }


    /**
     * Handles the back area: it marks FINISHED and reports a 41000 user cancel to the SDK
     * listener, then dismisses any dialog and finishes the activity. Other view ids are ignored.
     */
    @Override
    public void onClick(View view) {
        int i = view.getId();
        if (i == ResourceIds.id.wbcf_back_rl) {
            WLogger.d(activeLogTag, "onLeftClick() ");
            verifyStatus.setCurrentStep(FaceVerifyStatus.Step.FINISHED);
            verifySdk.setIsFinishedVerify(true);
            if (verifySdk.getWbFaceVerifyResultListener() != null) {
                WBAnalyticsService.trackCustomKVEvent(getActivity().getApplicationContext(), "active_facepage_exit_self", "左上角返回", null);
                WbFaceVerifyResult result = new WbFaceVerifyResult();
                result.setIsSuccess(false);
                result.setOrderNo(verifySdk.getOrderNo());
                result.setSign(null);
                WbFaceError error = new WbFaceError();
                error.setDomain("WBFaceErrorDomainNativeProcess");
                error.setCode("41000");
                error.setDesc("用户取消");
                error.setReason("左上角返回键：用户验证中取消");
                result.setError(error);
                verifySdk.getWbFaceVerifyResultListener().onFinish(result);
            }
            if (resultDialog != null) {
                resultDialog.dismiss();
                resultDialog = null;
            }
            if (getActivity() != null) {
                getActivity().finish();
            }
        }
    }

    /**
     * Restarts a running camera after a configuration change so the preview is set up again for
     * the new configuration. A stopped camera is left stopped.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        WLogger.i(activeLogTag, "onConfigurationChanged");
        if (cameraController.isStarted()) {
            cameraController.stop();
            cameraController.start();
        }
    }

    /**
     * Reads the retry argument, creates the status object and the home-key watcher, and loads the
     * face model from the SDK's path or from assets. A failed model load reports 41012 and
     * finishes the activity before any camera starts.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        WLogger.d(activeLogTag, "onCreate");
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            isTryAgain = getArguments().getBoolean("isTryAgain");
            WLogger.d(activeLogTag, "isTryAgain =" + isTryAgain);
        }
        verifySdk = WbCloudFaceVerifySdk.getInstance();
        verifyStatus = new FaceVerifyStatus(FaceRecordFragment.this, FaceRecordFragment.this);

        WBAnalyticsService.trackCustomKVEvent(getActivity().getApplicationContext(), "active_facepage_enter", null, null);

        //开始监听Home的点击
        homeKeyWatcher = new HomeKeyWatcher(getActivity().getApplicationContext());
        // The listener receives the objects as they are at this point, including the current
        // resultDialog reference.
        homeKeyWatcher.setOnHomePressedListener(new HomeKeyListener(verifySdk, this.resultDialog, getActivity(), verifyStatus));

        boolean loadYTModel;

        String ytModelLoc = verifySdk.getYtModelLoc();
        //加载youtumodel
        if (ytModelLoc != null) {
            WLogger.d(activeLogTag, "YTModelLoc=" + ytModelLoc);
            loadYTModel = YTUtils.initModel(getActivity().getApplicationContext(), ytModelLoc);
        } else {
            WLogger.d(activeLogTag, "use assets YTModelLoc");
            loadYTModel = YTUtils.initModel(getActivity().getApplicationContext());
        }
        // A failed model load marks FINISHED, so the onStart that follows skips starting the
        // camera.
        if (!loadYTModel) { //初始化模型失败，直接返回，并回调失败
            verifyStatus.setCurrentStep(FaceVerifyStatus.Step.FINISHED);
            verifySdk.setIsFinishedVerify(true);
            WBAnalyticsService.trackCustomKVEvent(getActivity().getApplicationContext(), "active_returnresult", "初始化模型失败", null);
            if (verifySdk.getWbFaceVerifyResultListener() != null) {
                WbFaceVerifyResult result = new WbFaceVerifyResult();
                result.setIsSuccess(false);
                result.setOrderNo(verifySdk.getOrderNo());
                result.setSign(null);
                WbFaceError error = new WbFaceError();
                error.setDomain("WBFaceErrorDomainNativeProcess");
                error.setCode("41012");
                error.setDesc("初始化模型失败，请重试");
                error.setReason("初始化模型失败");
                result.setError(error);
                verifySdk.getWbFaceVerifyResultListener().onFinish(result);
            }
            if (resultDialog != null) {
                resultDialog.dismiss();
                resultDialog = null;
            }
            if (getActivity() != null) {
                getActivity().finish();
            }
        }
    }


    /**
     * Releases prompt timers and the voice pool again. Camera and helper have already been
     * released in onStop.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        WLogger.i(activeLogTag, "onDestroy");
        stopAllCountDowns();
    }


    /**
     * Stops prompts, voice and the home-key watcher, and stops the timeout timer so it does not
     * run while the screen is hidden.
     */
    @Override
    public void onPause() {
        WLogger.d(activeLogTag, "onPause");
        super.onPause();
        stopAllCountDowns();

        // 移除home监听
        if (null != homeKeyWatcher) {
            homeKeyWatcher.stopWatch();
        }
        timeoutTimer.stop();
    }


    /**
     * Rebinds the back key, starts the home watcher and timeout timer, and enters PREVIEW unless
     * the flow has already finished. Entering PREVIEW here starts each attempt.
     */
    @Override
    public void onResume() {
        super.onResume();
        WLogger.d(activeLogTag, "onResume");
        setupBackKeyListener();
        //监听HOME键广播
        if (null != homeKeyWatcher) {
            homeKeyWatcher.startWatch();
        }
        timeoutTimer.start(getActivity().getApplicationContext());
        FaceVerifyStatus.Step status = verifyStatus.getCurrentStep();
        if (status != null && status.equals(FaceVerifyStatus.Step.FINISHED)) {
            WLogger.e(activeLogTag, "already finished!");
        } else {
            verifyStatus.setCurrentStep(FaceVerifyStatus.Step.PREVIEW);
        }
    }

    /**
     * Starts the camera unless the flow has finished. Because onStop sets FINISHED, returning from
     * the background does not restart the camera here.
     */
    @Override
    public void onStart() {
        WLogger.d(activeLogTag, "onStart");
        super.onStart();
        FaceVerifyStatus.Step status = verifyStatus.getCurrentStep();
        if (status != null && status.equals(FaceVerifyStatus.Step.FINISHED)) {
            WLogger.e(activeLogTag, "already finished!");
            return;
        }
        if (cameraController != null) {
            cameraController.start();
        }
    }

    /**
     * Stops, unregisters and releases the camera, marks FINISHED, stops the helper and removes its
     * callback, then cancels every timer. The flow cannot be resumed after this.
     */
    @Override
    public void onStop() {
        WLogger.i(activeLogTag, "onStop");
        super.onStop();
        if (cameraController != null) {
            cameraController.stop();
            cameraController.unregisterCameraListener(cameraListener);
            cameraController.release();
        }

        verifyStatus.setCurrentStep(FaceVerifyStatus.Step.FINISHED);
        noFaceDetector.stop(true);
        // Clearing the callback stops the helper from calling back into this fragment after the
        // stop.
        noFaceDetector.setCallback((FaceVerifyCallback) null);
        if (recordCountDown != null) {
            recordCountDown.cancel();
            recordCountDown = null;
            WLogger.i(activeLogTag, "recordCdt.cancel() and null");
        }
        if (findFaceCountDown != null) {
            findFaceCountDown.cancel();
            findFaceCountDown = null;
        }
        if (uploadCountDown != null) {
            uploadCountDown.cancel();
            uploadCountDown = null;
        }
        stopAllCountDowns();
    }

    /**
     * Starts the open-mouth prompt after cancelling the blink and shake-head timers, replaying the
     * clip on each 3000 tick of a 15000 timer.
     */
    @Override
    public boolean onOpenMouth() {
        if (blinkCountDown != null) {
            blinkCountDown.cancel();
            blinkCountDown = null;
        }
        if (shakeHeadCountDown != null) {
            shakeHeadCountDown.cancel();
            shakeHeadCountDown = null;
        }

        WLogger.i(activeLogTag, "openMouth");
        tipText.setText(ResourceIds.string.wbcf_open_mouth);

        openMouthCountDown = new FaceCountDownTimer(15 * 1000, 3 * 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                playVoice(ResourceIds.raw.wbcf_open_mouth);
            }

            @Override
            public void onFinish() {
            }
        }.start();
        return false;
    }


    /**
     * Routes the camera library's logs into WLogger at matching levels. Each call logs the
     * formatted message and then the throwable's stack text.
     */
    Logger4.LogPrinter logCallback = new Logger4.LogPrinter() {

        @Override
        public void verbose(String tag, Throwable tr,
                            String message, Object... args) {
            // String.format throws if the message contains format specifiers that do not match the
            // given args. getStackTraceString returns an empty string for a null throwable.
            WLogger.v(tag, String.format(message, args));
            WLogger.v(tag, Log.getStackTraceString(tr));

        }

        @Override
        public void debug(String tag, Throwable tr,
                          String message, Object... args) {
            WLogger.d(tag, String.format(message, args));
            WLogger.d(tag, Log.getStackTraceString(tr));

        }

        @Override
        public void info(String tag, Throwable tr,
                         String message, Object... args) {
            WLogger.i(tag, String.format(message, args));
            WLogger.i(tag, Log.getStackTraceString(tr));

        }

        @Override
        public void error(String tag, Throwable tr,
                          String message, Object... args) {
            WLogger.e(tag, String.format(message, args));
            WLogger.e(tag, Log.getStackTraceString(tr));
        }

        @Override
        public void warn(String tag, Throwable tr,
                         String message, Object... args) {
            WLogger.w(tag, String.format(message, args));
            WLogger.w(tag, Log.getStackTraceString(tr));
        }

    };

    /**
     * Static, so it holds only the objects passed in and not the fragment. Pressing Home reports a
     * 41000 cancel, marks FINISHED and finishes the activity.
     */
    static class HomeKeyListener implements HomeKeyWatcher.OnHomePressedListener {

        private WbCloudFaceVerifySdk verifySdk;
        private TipDialog resultDialog;
        private Activity activity;
        private FaceVerifyStatus verifyStatus;

        public HomeKeyListener(WbCloudFaceVerifySdk verifySdk,
                               TipDialog resultDialog,
                               Activity activity, FaceVerifyStatus verifyStatus) {
            this.verifySdk = verifySdk;
            this.resultDialog = resultDialog;
            this.activity = activity;
            this.verifyStatus = verifyStatus;
        }

        @Override
        public void onHomePressed() {
            WLogger.d(activeLogTag, "onHomePressed");
            WBAnalyticsService.trackCustomKVEvent(activity.getApplicationContext(), "active_facepage_exit_self", "点击home键", null);
            verifyStatus.setCurrentStep(FaceVerifyStatus.Step.FINISHED);
            verifySdk.setIsFinishedVerify(true);
            if (verifySdk.getWbFaceVerifyResultListener() != null) {
                WbFaceVerifyResult result = new WbFaceVerifyResult();
                result.setIsSuccess(false);
                result.setOrderNo(verifySdk.getOrderNo());
                result.setSign(null);
                WbFaceError error = new WbFaceError();
                error.setDomain("WBFaceErrorDomainNativeProcess");
                error.setCode("41000");
                error.setDesc("用户取消");
                error.setReason("手机home键：用户验证中取消");
                result.setError(error);
                verifySdk.getWbFaceVerifyResultListener().onFinish(result);
            }
            if (resultDialog != null) {
                resultDialog.dismiss();
                resultDialog = null;
            }
            // Unlike the fragment's own exit paths, this calls finish without a null check, so the
            // activity passed in must not be null.
            activity.finish();
        }

        @Override
        public void onHomeLongPressed() {
            // A long press only logs, and the verification flow continues.
            WLogger.e(activeLogTag, "onHomeLongPressed");

        }
    }

    /**
     * Plays a sound once its load has completed, because play on a sound that has not finished
     * loading does not play.
     */
    private static final class PlaySoundOnLoad implements
            SoundPool.OnLoadCompleteListener {
        private int soundId;

        public PlaySoundOnLoad(int soundId) {
            this.soundId = soundId;
        }

        @Override
        public void onLoadComplete(SoundPool sound, int arg1, int arg2) {
            WLogger.d(activeLogTag, "PlayVoice BEGIN");
            // Volume 1 on both channels, priority 1, loop 0 (play once), rate 1. The load status
            // arguments are not checked.
            sound.play(soundId, 1, 1, 1, 0, 1);
        }
    }

    /**
     * Plays a raw sound when the SDK enables voice. Each call creates a single-stream pool on the
     * system stream, starts loading the clip, and plays it from the load-complete listener. A
     * failure is only logged.
     */
    public void playVoice(int voiceResID) {
        if (getActivity() == null) {
            return;
        }
        if (verifySdk.isPlayVoice()) {
            WLogger.d(activeLogTag, "PlayVoice IN");

            try {
                soundPool = new SoundPool(1, AudioManager.STREAM_SYSTEM,
                        1);
                // The returned id is stored so stopAllCountDowns can stop it and knows a pool with
                // a loaded sound exists.
                voiceLoadId = soundPool.load(getActivity().getApplicationContext(), voiceResID, 1);
                soundPool.setOnLoadCompleteListener(new PlaySoundOnLoad(
                        voiceLoadId));
            } catch (Exception e) {
                e.printStackTrace();
                WLogger.e(activeLogTag, "playVoice exception:" + e.getLocalizedMessage());
            }


        } else {
            WLogger.d(activeLogTag, "Dont PlayVoice");
        }
    }

    /**
     * Mutable camera status shared between the camera callbacks and handleCameraError. 0 means the
     * preview started, and -1, -2 and -10 are failures.
     */
    public class CameraResult {
        private int code = 0;
        private String message = null;

        public void reset() {
            code = 0;
            message = null;
        }

        public void setCode(int errorCode) {
            this.code = errorCode;
        }

        public void setMessage(String errorMsg) {
            this.message = errorMsg;
        }

        public int getCode() {
            return code;
        }

        public String getMessage() {
            return message;
        }
    }

    /**
     * Posted to the UI thread because showLastPic runs on the camera frame thread.
     */
    public void showBlurImage(final Bitmap bitmap) {
        ThreadOperate.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                previewFrameLayout.setBlurImageView(bitmap);
                previewFrameLayout.showBlurImage();
            }
        });
    }

    /**
     * Unlike the other view updates, this runs on the caller's thread without posting.
     */
    @Override
    public void drawFaceRect(final RectF rect) {
        headBorderView.setFaceRect(rect);

    }

    /**
     * Turns a camera result into a local failure. -1 and -2 become 41003, using the open-failure
     * text before the first successful preview and the restart text after it. -10 becomes 41006
     * for a file-size error. Any other code, including 0, only sets hasCameraError and returns.
     */
    public void handleCameraError(CameraResult result) {
        if (getActivity() == null) {
            return;
        }
        switch (result.getCode()) {
            case -1:
            case -2:
                // For example, a camera that fails to open reports code 1, which maps to -1 and is
                // logged as an "open/preview failed" event. The same code after a preview has
                // started is logged as a restart error.
                if (!hasCameraError) {
                    WBAnalyticsService.trackCustomKVEvent(getActivity().getApplicationContext(),
                            "active_camera_init_failed", result.getMessage(), null);
                    faceCode = "41003";
                    faceMsg = "open/preview failed," + result.getMessage();
                    failShowMsg = getStringSafely(ResourceIds.string.wbcf_open_camera_permission);
                    isRetry = "0";
                    WLogger.e(activeLogTag, failShowMsg + ": " + result.getMessage());
                    postFailToResultPage("WBFaceErrorDomainNativeProcess");
                } else {
                    WLogger.w(activeLogTag, "restart camera error");
                    WBAnalyticsService.trackCustomKVEvent(getActivity().getApplicationContext(),
                            "active_restart_camera_error", result.getMessage(), null);
                    faceCode = "41003";
                    faceMsg = "restart camera error," + result.getMessage();
                    failShowMsg = getStringSafely(ResourceIds.string.wbcf_open_camera_permission);
                    isRetry = "0";
                    WLogger.e(activeLogTag, failShowMsg + ": " + result.getMessage());
                    postFailToResultPage("WBFaceErrorDomainNativeProcess");
                }
                break;
            case -10:
                WBAnalyticsService.trackCustomKVEvent(getActivity().getApplicationContext(), "active_file_size_error", "视频大小不满足要求：" +
                        result
                                .getMessage(), null);
                // File checks always fail with 41006, are not retryable, and use a fixed user
                // message instead of a resource string.
                faceCode = "41006";
                faceMsg = "FILE_SIZE_ERROR," + result.getMessage();
                failShowMsg = "视频大小不满足要求";
                isRetry = "0";
                WLogger.e(activeLogTag, failShowMsg + ": " + result.getMessage());
                postFailToResultPage("WBFaceErrorDomainNativeProcess");
                break;
            default:
                // Reached by code 0 from onPreviewStarted, so a camera that previewed once reports
                // later -1 and -2 errors as restart errors.
                hasCameraError = true;
                return;
        }
    }

}

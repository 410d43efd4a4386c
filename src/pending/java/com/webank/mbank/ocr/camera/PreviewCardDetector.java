/*
 * Turns camera preview frames into uploaded card images for OCR of an ID card, bank card, driver
 * licence or vehicle licence, chosen from the SDK mode. onPreviewFrame hands at most one frame at
 * a time to the handler thread, where processPreviewFrame runs native blur and edge detection on a
 * crop and counts consecutive outcomes. After two good frames in a row it saves the frame as a
 * JPEG and posts it, and the response handlers fill SDK-owned result objects before ending through
 * the activity's success or failure callback. The readyForFrame flag is the shared gate: every
 * rejected frame and every retryable server failure reopens it, while a pending upload keeps it
 * closed. setHandler must be called before frames arrive, because processing needs the handler and
 * the cached camera resolution.
 */
package com.webank.mbank.ocr.camera;

import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.tencent.fujikoli.recdetectdemo.Jni.ScanRecNative;
import com.webank.mbank.ocr.WbCloudOcrSDK;
import com.webank.mbank.ocr.net.EXBankCardResult;
import com.webank.mbank.ocr.net.EXIDCardResult;
import com.webank.mbank.ocr.net.GetBankCardResult;
import com.webank.mbank.ocr.net.GetDriverLicenseResult;
import com.webank.mbank.ocr.net.GetIDCardResultFirst;
import com.webank.mbank.ocr.net.GetIDCardResultSecond;
import com.webank.mbank.ocr.net.GetVehicleLicenseResultFirst;
import com.webank.mbank.ocr.net.GetVehicleLicenseResultSecond;
import com.webank.mbank.ocr.net.Param;
import com.webank.mbank.ocr.net.Result;
import com.webank.mbank.ocr.net.ResultOfBank;
import com.webank.mbank.ocr.net.ResultOfDriverLicense;
import com.webank.mbank.ocr.net.VehicleLicenseResult;
import com.webank.mbank.ocr.net.VehicleLicenseResultOriginal;
import com.webank.mbank.ocr.net.VehicleLicenseResultTranscript;
import com.webank.mbank.ocr.tools.CameraGlobalDataUtils;
import com.webank.mbank.ocr.tools.Utils;
import com.webank.mbank.ocr.ui.CaptureActivity;
import com.webank.mbank.ocr.ui.component.PreviewMaskView;
import com.webank.mbank.wehttp2.WeReq;
import com.webank.normal.net.BaseResponse;
import com.webank.normal.thread.ThreadOperate;
import com.webank.normal.tools.WLogger;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;

/**
 * The Preview Card detector.
 *
 */
public class PreviewCardDetector implements Camera.PreviewCallback {

    private static final String TAG = "dcddd0accc";

    /**
     * Set once in the constructor from the SDK mode and read by processPreviewFrame to pick the
     * upload routine; any mode not matched for ID, bank or driver licence ends up as 3.
     */
    private int cardSideType = 0;    //身份证 0   银行卡 1   驾驶证 2   行驶证 3
    /**
     * These three counters, along with okCount, count consecutive frames of one outcome each;
     * every outcome resets the others, so a tip fires only after an unbroken run.
     */
    private int noBorderCount;
    private int blurFrameCount;
    private int smallPercentCount;
    /**
     * Counts frames that passed the blur, edge and size checks; reset in init, read through the
     * getter and written into server-failure logs.
     */
    private long detectedFrameCount = 0;
    /**
     * Incremented for each processed frame and used only to label log lines.
     */
    private int frameIndex;
    /**
     * Length of an unbroken run of one failure kind that triggers its tip; taken from the SDK
     * frame-count setting.
     */
    private int requiredFrameCount;
    private WbCloudOcrSDK ocrSdk;
    private CaptureActivity captureActivity;
    /**
     * Area in pixels of the preview crop rectangle, the denominator of the card-size ratio.
     */
    double previewArea = 0;
    /**
     * Gate between the camera thread and the handler thread: false while a frame is being
     * processed or uploaded, so incoming frames are dropped instead of queued.
     */
    private boolean readyForFrame = true;
    private PreviewMaskView maskView;
    /**
     * Time of the first delivered frame; frames within 300 ms of it are discarded.
     */
    private long previewStartTime;
    /**
     * Consecutive good frames; the upload starts on the second one.
     */
    private int okCount;
    private long requestStartTime;
    private long responseTime;
    /**
     * Screen-to-camera scale factors, recomputed for each frame and passed to the crop-rectangle
     * helpers.
     */
    private float scaleX;
    private float scaleY;
    private Rect framingRect;
    private Handler handler;

    private boolean firstFrame = true;

    /**
     * Card corners from the last successful native detection, in the order the native call wrote
     * them.
     */
    private Point[] cornerPoints;
    /**
     * A frame whose blur score is below this value counts as blurred.
     */
    private float blurThreshold;
    /**
     * Minimum ratio of the detected card area to the crop area for a frame to count as good.
     */
    private float sizePercent;
    /**
     * Set by uploadIdCardFrame from the activity's current side and handed to Param before the ID
     * upload.
     */
    private String cardType;  //正面 0   背面 1

    /**
     * Set by uploadVehicleLicenseFrame from the activity's current side and handed to Param before
     * the vehicle-licence upload.
     */
    private String vehicleLicenseSide;  //行驶证正面 1   行驶证副页 2

    /**
     * Selects the bank crop rectangle, the bank native detector, YUV rotation when saving, and the
     * bank framing and blur settings in init.
     */
    private boolean bankCardMode;

    /**
     * SDK-owned ID result object; handleIdCardResult fills it in place and does not replace it.
     */
    private EXIDCardResult idCardResult;
    /**
     * No_1.jpg under the app's ocr directory; holds the front side, or the only side for bank
     * cards and driver licences, and is overwritten on each upload.
     */
    private File frontImageFile;
    /**
     * No_2.jpg, created only outside bank mode; holds the back side of ID cards and vehicle
     * licences.
     */
    private File backImageFile;
    private CameraGlobalDataUtils cameraDataUtils;
    private Point screenSize;
    private Point cameraResolution;
    private double blurValue;
    private Rect previewCaptureRect = null;
    private int timeLimit;
    private int[] cornerCoords = new int[8];
    private long yuvStartTime;

    /**
     * Once showing tip is finished --- true   tip正在显示 false
     */
    private boolean canShowTip = true;

    /**
     * SDK-owned bank result, filled in place by fillBankCardResult once a card number is accepted.
     */
    private EXBankCardResult bankCardResult;
    /**
     * Remembers a card number that was not 16 or 19 digits long, so that the same number read
     * twice in a row is accepted; it is never cleared.
     */
    private EXBankCardResult pendingBankCardResult;

    /**
     * SDK-owned vehicle-licence results for the original page and the transcript page, filled by
     * handleVehicleLicenseResult.
     */
    private VehicleLicenseResultOriginal vehicleLicenseOriginalResult;
    private VehicleLicenseResultTranscript vehicleLicenseTranscriptResult;

    /**
     * The weak reference is dereferenced once and the activity is then held directly, so the
     * activity must still be reachable here: init dereferences it straight away.
     */
    public PreviewCardDetector(WeakReference<CaptureActivity> weakReference, boolean mode) {
        this.captureActivity = weakReference.get();
        this.bankCardMode = mode;
        // Normal, FrontSide and BackSide modes are all ID-card flows (0); BankSide gives 1,
        // DriverLicenseSide gives 2, and every other mode is treated as a vehicle licence (3).
        if (WbCloudOcrSDK.getInstance().getModeType().equals(WbCloudOcrSDK.WBOCRTYPEMODE.WBOCRSDKTypeNormal)||WbCloudOcrSDK.getInstance().getModeType().equals(WbCloudOcrSDK.WBOCRTYPEMODE.WBOCRSDKTypeFrontSide) ||WbCloudOcrSDK.getInstance().getModeType().equals(WbCloudOcrSDK.WBOCRTYPEMODE.WBOCRSDKTypeBackSide)){
            cardSideType = 0;
        } else if(WbCloudOcrSDK.getInstance().getModeType().equals(WbCloudOcrSDK.WBOCRTYPEMODE.WBOCRSDKTypeBankSide)){
            cardSideType = 1;
        } else if(WbCloudOcrSDK.getInstance().getModeType().equals(WbCloudOcrSDK.WBOCRTYPEMODE.WBOCRSDKTypeDriverLicenseSide)) {
            cardSideType = 2;
        }else{
            cardSideType = 3;
        }
        // Runs after cardSideType is known, because init uses it to decide which SDK result
        // objects to fetch.
        init();
    }

    public long getDetectedFrameCount() {
        return detectedFrameCount;
    }

    /**
     * Also caches the camera resolution; processPreviewFrame and saveYuvAsJpeg read it, so this
     * must run before the first frame is posted.
     */
    public void setHandler(Handler handler) {
        this.handler = handler;

        this.cameraResolution = cameraDataUtils.getCameraResolution();
    }

    @Override
    public void onPreviewFrame(byte[] cameraData, Camera camera) {
        Log.d(TAG, "onPreviewFrame---------");
        // Only the first call records the start time, which anchors the 300 ms warm-up window
        // below.
        if (firstFrame) {
            firstFrame = false;
            previewStartTime = System.currentTimeMillis();
            WLogger.d(TAG, "start preview time:" + previewStartTime);
        }
        // Drops every frame delivered within 300 ms of the first one.
        if (System.currentTimeMillis() - previewStartTime < 300) {
            WLogger.d(TAG, "preview throw away first second data!");
            return;
        }
        // The buffer is captured by reference for the posted Runnable, not copied.
        final byte[] data = cameraData;
        try {
            // Closing the gate before posting means only one frame is ever in flight; it is
            // reopened by setReadyForFrame or by handleServerFailure with retry "1".
            if (readyForFrame) {//如果这一帧执行完了再来执行下一帧
                readyForFrame = false;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (camera == null) {
                            return;
                        }
                        // Dimensions come from the SDK preview size, not from cameraResolution;
                        // they must describe the actual buffer layout for the native conversion.
                        processPreviewFrame(data, WbCloudOcrSDK.getInstance().getPreviwWidth(), WbCloudOcrSDK.getInstance().getPreviewHeight());
                    }
                });
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Runs on the handler thread. The frame passes three checks in order: blur score, corner
     * detection, then card-area ratio. A failure increments that failure's counter, may show a tip
     * and reopens the gate. A pass increments okCount and, on the second pass in a row, starts an
     * upload with the gate still closed.
     */
    private void processPreviewFrame(byte[] data, int width, int height) {//在handler所在线程中运行
        frameIndex = frameIndex + 1;
        Log.d(TAG, "samdev previewCaptureRect == null");
        // Axes are crossed because the camera resolution is landscape while the screen is
        // portrait. For example, a 1080x2340 screen with a 1920x1080 camera gives scaleX =
        // 1080/1080 = 1.0 and scaleY = 2340/1920 = 1.21875.
        scaleX = (float) screenSize.x / cameraResolution.y;
        scaleY = (float) screenSize.y / cameraResolution.x;
        previewCaptureRect = bankCardMode ? cameraDataUtils.getPreviewCaptureRectForBankCard(scaleX, scaleY) : cameraDataUtils.getPreviewCaptureRectForIdCard(scaleX, scaleY);
        WLogger.d(TAG, "alexdev nativeDetect screenSize:" + screenSize.toString() + "  预览width:" + width + " height:" + height);
        WLogger.d(TAG, "alexdev nativeDetect previewCaptureRect:" + previewCaptureRect.toString());

        //图像模糊检测
        yuvStartTime = System.currentTimeMillis();
        // The native calls after this one receive no image, so they work on what this call
        // prepared from the crop rectangle; it must stay first.
        ScanRecNative.nativeYUV2RGB(data, width, height, previewCaptureRect.left, previewCaptureRect.top,
                previewCaptureRect.right, previewCaptureRect.bottom);
        long yuvEndTime = System.currentTimeMillis();
        WLogger.d(TAG, "【第" + frameIndex + "帧】nativeYUV2RGB: " + (yuvEndTime - yuvStartTime));
        // Eight ints filled by the native detector as four x,y corner pairs; a zero first value is
        // read as no card found.
        int[] cornerCoords = new int[8];
        long blurStartTime = System.currentTimeMillis();
        this.blurValue = ScanRecNative.nativeBlurDetect();
        long blurEndTime = System.currentTimeMillis();
        WLogger.d(TAG, "【第" + frameIndex + "帧】nativeBlurDetect[" + blurValue + "]:" + (blurEndTime - blurStartTime));

        // Higher scores pass, so a frame is rejected as blurred only when its score is strictly
        // below the threshold.
        if (blurValue >= blurThreshold) {
            //去背景检测
            long backgroundStartTime = System.currentTimeMillis();
            if (bankCardMode) {
                ScanRecNative.nativeBankCardDetect(cornerCoords, 1.5, 2.0);
            } else {
                ScanRecNative.nativeIDCardDetect(cornerCoords, 1.5, 2.0);
            }
            long backgroundEndTime = System.currentTimeMillis();
            WLogger.d(TAG, "nativeIDCardDetect:" + (backgroundEndTime - backgroundStartTime));

            // Only the first x coordinate is tested, so a card whose first corner has x = 0 is
            // treated as not found.
            if (cornerCoords[0] != 0) {
                this.cornerPoints = new Point[]{
                        new Point(cornerCoords[0], cornerCoords[1]),
                        new Point(cornerCoords[2], cornerCoords[3]),
                        new Point(cornerCoords[4], cornerCoords[5]),
                        new Point(cornerCoords[6], cornerCoords[7])
                };

                // Side lengths taken around the quadrilateral in corner order a, b, c, d.
                double a = Utils.distanceOf2Points(cornerPoints[0], cornerPoints[1]);
                double b = Utils.distanceOf2Points(cornerPoints[1], cornerPoints[2]);
                double c = Utils.distanceOf2Points(cornerPoints[2], cornerPoints[3]);
                double d = Utils.distanceOf2Points(cornerPoints[3], cornerPoints[0]);
                // Brahmagupta's formula with semiperimeter p gives the area of the quadrilateral.
                // For a 300x200 rectangle, p = 500 and s = sqrt(200*300*200*300) = 60000, the
                // exact area.
                double p = (a + b + c + d) / 2;
                double s_square = (p - a) * (p - b) * (p - c) * (p - d);
                double s = Math.sqrt(s_square);
                this.previewArea = previewCaptureRect.width() * previewCaptureRect.height();
                // Continuing the example with a 500x400 crop: 60000 / 200000 = 0.3, which is then
                // compared with sizePercent.
                double realPercent = (s) / previewArea;
                long edgeDetectEndTime = System.currentTimeMillis();
                WLogger.d(TAG, "   realPercent is " + realPercent + "  耗时 " + (edgeDetectEndTime - backgroundEndTime));
                if (realPercent < sizePercent) {
                    WLogger.d(TAG, frameIndex + ",当前宽占比太小:" + realPercent);
                    blurFrameCount = 0;
                    noBorderCount = 0;
                    okCount = 0;
                    smallPercentCount = smallPercentCount + 1;
                    // The equality test fires the tip only on the run's exact length; with
                    // requiredFrameCount 3, the third small frame in a row shows it and the fourth
                    // does not.
                    if (captureActivity.isDetecting() && smallPercentCount == requiredFrameCount) {
                        showTip("请靠近一点");
                    }
                    setReadyForFrame();
                    return;
                }

                // Frames counted here have passed every local check, whether or not they lead to
                // an upload.
                detectedFrameCount = detectedFrameCount + 1;
                if (captureActivity.isDetecting()) {
                    WLogger.d(TAG, "2秒后可以改变了");
                    captureActivity.setCardDetected(true);
                }
                blurFrameCount = 0;
                noBorderCount = 0;
                smallPercentCount = 0;
                okCount = okCount + 1;

                // Equivalent to okCount < 2: the first good frame only waits for the next, and the
                // second good frame in a row goes on to upload. A single bad frame in between
                // resets okCount to 0.
                if (okCount != 2 && okCount <= 2) {

                    setReadyForFrame();
                } else {
                    WLogger.d(TAG, "okCount>=2才能上传");
                    WbCloudOcrSDK.getInstance().setHasFinishReturn(true);
                    WLogger.d(TAG, "idcard离线检测成功耗时：" + (System.currentTimeMillis() - captureActivity.startTime));
                    // The gate stays closed through the save and upload; only a save failure or a
                    // server response reopens it.
                    if (cardSideType == 0) {
                        uploadIdCardFrame(data);
                    } else if (cardSideType == 1) {
                        uploadBankCardFrame(data);
                    } else if (cardSideType == 2) {
                        uploadDriverLicenseFrame(data);
                    } else if (cardSideType == 3) {
                        uploadVehicleLicenseFrame(data);
                    }
                }
            } else {//没有检测到边框
                // The edge detector found no card: the border counter grows and the other three
                // counters are reset.
                WLogger.d(TAG, "找不到边框");
                blurFrameCount = 0;
                noBorderCount = noBorderCount + 1;
                smallPercentCount = 0;
                okCount = 0;
                if (captureActivity.isDetecting() && noBorderCount == requiredFrameCount) {
                    // The tip text depends on bank mode, the side the activity is capturing, and
                    // whether the SDK is in ID-card or vehicle mode; anything else gets the
                    // driver-licence wording.
                    if (!bankCardMode) {
                        if (captureActivity.isFrontSide()) {
                            if (WbCloudOcrSDK.getInstance().isIDCard()) {
                                showTip("请将人像面对齐边框，避免反光");
                            } else if (WbCloudOcrSDK.getInstance().isVehicle()) {
                                Log.d(TAG,  "SAMDEV111111111" );
                                showTip("请将行驶证正页对齐边框，避免反光");
                            } else {
                                Log.d(TAG, "SAMDEV222222" );
                                showTip("请将驾驶证对齐边框，避免反光");
                            }
                        } else {
                            if (WbCloudOcrSDK.getInstance().isIDCard()) {
                                showTip("请将国徽面对齐边框，避免反光");
                            } else if (WbCloudOcrSDK.getInstance().isVehicle()) {
                                showTip("请将行驶证副页对齐边框，避免反光");
                            } else {
                                showTip("请将驾驶证对齐边框，避免反光");
                            }
                        }
                    } else {
                        showTip("请将银行卡对齐边框，避免反光");
                    }
                }
                setReadyForFrame();

            }
        } else {
            // Blurred frame: only the blur counter grows, and its tip fires on the frame that
            // completes the run.
            WLogger.d(TAG, frameIndex + "图片模糊   " + blurValue);
            blurFrameCount = blurFrameCount + 1;
            noBorderCount = 0;
            smallPercentCount = 0;
            okCount = 0;
            if (captureActivity.isDetecting() && blurFrameCount == requiredFrameCount) {
                showTip("请重新对准，避免模糊及反光");
            }
            setReadyForFrame();

        }
    }


    /**
     * Encodes the full NV21 frame, not the crop, as a JPEG at quality 40 into the given file. In
     * bank mode the frame is first rotated and its dimensions swapped. It returns false if the
     * file cannot be opened or if flush or close throws, and callers then reopen the frame gate.
     */
    private boolean saveYuvAsJpeg(byte[] data, File file) {

        long getBitMapTime = System.currentTimeMillis();
        // Starts from the camera resolution and treats the buffer as cameraResolution.x wide.
        int rotateWidth = cameraResolution.x;
        int rotateHeight = cameraResolution.y;
        byte[] rotateData = data;

        if (bankCardMode) {

            long rotateYUV = System.currentTimeMillis();
            // For a 1920x1080 frame the rotated copy is 1080 wide and 1920 tall, hence the swap on
            // the next two lines.
            rotateData = rotateYuv(data, rotateWidth, rotateHeight);
            WLogger.d("vvi", "rotate YUV" + (System.currentTimeMillis() - rotateYUV));
            rotateWidth = cameraResolution.y;
            rotateHeight = cameraResolution.x;
        }
        Rect rect = new Rect(0, 0, rotateWidth, rotateHeight);

        // No row strides are passed, so the rows must be packed with no padding.
        YuvImage newImage = new YuvImage(rotateData, ImageFormat.NV21, rotateWidth, rotateHeight, null);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        }
        newImage.compressToJpeg(rect, 40, fos);
        try {
            fos.flush();
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        // Converted to KB only for the log line.
        double bitMapSize = (double) file.length() / 1024;
        WLogger.d(TAG, " getBitMapFile[" + (long) bitMapSize + "KB]:" + (System.currentTimeMillis() - getBitMapTime));

        return true;

    }

    /**
     * Reopens the gate so onPreviewFrame posts the next frame; this is called on every path that
     * drops the current frame or wants another one.
     */
    private void setReadyForFrame() {
        readyForFrame = true;
    }

    /**
     * Bank cards always use the front image file; on a save failure scanning simply resumes.
     */
    private void uploadBankCardFrame(byte[] data) {
        boolean saveYuv = saveYuvAsJpeg(data, frontImageFile);
        if (saveYuv) {
            uploadBankCardImage(frontImageFile);
        } else {
            setReadyForFrame();
        }
    }
    /**
     * Creates the ocr directory and image files under the app's private files directory, then
     * loads detection settings and the result objects that the response handlers fill. Which ones
     * are loaded depends on bankCardMode and cardSideType.
     */
    private void init() {
        detectedFrameCount = 0;
        this.maskView = captureActivity.getPreviewMaskView();
        this.ocrSdk = WbCloudOcrSDK.getInstance();
        // Both image file names are fixed, so each capture overwrites the previous one.
        String desDir = captureActivity.getFilesDir().getAbsolutePath() + "/ocr/";

        File fileDir = new File(desDir);
        if (!fileDir.exists()) {
            fileDir.mkdirs();
        }

        //选用“/ocr/No_1.jpg”图片作为预览图片供上传
        this.frontImageFile = new File(desDir + "No_1.jpg");
        // An exception from createNewFile is only printed; saving later opens the file with
        // FileOutputStream, which creates it anyway.
        if (!frontImageFile.exists()) {
            try {
                frontImageFile.createNewFile();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        this.cameraDataUtils = CameraGlobalDataUtils.getInstance(captureActivity.getApplicationContext());
        this.screenSize = cameraDataUtils.getRealDisplaySize();

        // The back-side file and the ID framing are set up for every non-bank mode. Driver
        // licences (cardSideType 2) fetch no result object here; handleDriverLicenseResult hands
        // its result to the SDK directly.
        if (!bankCardMode) {
            backImageFile = new File(desDir + "No_2.jpg");
            if (!backImageFile.exists()) {
                try {
                    backImageFile.createNewFile();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            this.framingRect = cameraDataUtils.getIDCardFramingRect(screenSize);
            this.blurThreshold = ocrSdk.getIdCardBlur();

            if (cardSideType == 0) {
                this.idCardResult = ocrSdk.getResultReturn();
            } else if (cardSideType == 3) {
                this.vehicleLicenseOriginalResult = ocrSdk.getVehicleLicenseResultOriginal();
                this.vehicleLicenseTranscriptResult = ocrSdk.getVehicleLicenseResultTranscript();
            }

        } else {
            // The bank blur value is read from the SDK, but the fixed 0.55 assigned on the next
            // line is what processPreviewFrame compares against.
            this.framingRect = cameraDataUtils.getBankFramingRect(screenSize);
            this.blurThreshold = ocrSdk.getBankCardBlur();
            blurThreshold = 0.55f;
            this.bankCardResult = ocrSdk.getBankCardResult();
        }
        // These three settings apply to every card type: the minimum area ratio, the failure-run
        // length for tips, and the tip display time in milliseconds.
        this.sizePercent = ocrSdk.getSizePercent();
        this.requiredFrameCount = ocrSdk.getFrameCount();
        this.timeLimit = ocrSdk.getTimeLimit();

    }

    /**
     * Posts the saved bank image. A null response ends in retry "1" (tip and keep scanning), while
     * a transport failure ends in retry "0", which finishes recognition as failed.
     */
    private void uploadBankCardImage(File imagePath) {

        requestStartTime = System.currentTimeMillis();
        // The query value joins app id and order number with no separator; the order number can
        // change after a vehicle-licence response.
        GetBankCardResult.requestExec("api/bankcardocrapp/upload?Tag_orderNo=" + Param.getAppId() + Param.getOrderNo(), imagePath, new WeReq.Callback<GetBankCardResult.GetBankCardResultResponse>() {
            @Override
            public void onStart(WeReq weReq) {


            }

            @Override
            public void onSuccess(WeReq weReq, GetBankCardResult.GetBankCardResultResponse obj) {
                Log.d(TAG, "onFinish onSuccess");
                responseTime = System.currentTimeMillis();
                if (obj != null) {
                    // The response object carries both the status code and the nested bank result.
                    handleBankCardResult(obj, obj.result);
                } else {
                    ocrSdk.setErrorCode("-30000");
                    ocrSdk.setErrorMsg("内部服务异常");
                    WLogger.i(TAG, "内部服务异常");
                    handleServerFailure("1");
                }


            }

            @Override
            public void onFailed(WeReq weReq, WeReq.ErrType errType, int errCode, String errMsg, IOException e) {
                Log.d(TAG, "onFinish onFailed");
                responseTime = System.currentTimeMillis();
                ocrSdk.setErrorCode("100101");
                ocrSdk.setErrorMsg("网络出小差啦");
                WLogger.i(TAG, "user no net！" + errMsg);
                // A network failure is not retried here: "0" makes handleServerFailure report
                // failure to the activity.
                handleServerFailure("0");

            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * Code "0" with a result is a read. A 16- or 19-digit number is accepted at once; any other
     * number, including an empty one, must be read twice in a row. For example, a 17-digit read is
     * stored and scanning resumes; an identical next read is accepted, and a different one
     * replaces the stored number. Other outcomes set the SDK error and take the server's retry
     * value, defaulting to "1".
     */
    private void handleBankCardResult(BaseResponse baseResponse, ResultOfBank resultOfBank) {
        if (!TextUtils.isEmpty(baseResponse.code)) {
            if ("0".equals(baseResponse.code) && resultOfBank != null) {
                WLogger.d(TAG, "卡号 is " + resultOfBank.bankcardNo);
                String scanBankCardNum = resultOfBank.bankcardNo;
                if (!TextUtils.isEmpty(scanBankCardNum) && (scanBankCardNum.length() == 16 || scanBankCardNum.length() == 19)) {
                    fillBankCardResult(baseResponse, resultOfBank);
                } else if (pendingBankCardResult == null) {
                    pendingBankCardResult = new EXBankCardResult();
                    pendingBankCardResult.bankcardNo = resultOfBank.bankcardNo;
                    setReadyForFrame();
                } else if (TextUtils.equals(pendingBankCardResult.bankcardNo, resultOfBank.bankcardNo)) {
                    fillBankCardResult(baseResponse, resultOfBank);
                } else {
                    pendingBankCardResult.bankcardNo = resultOfBank.bankcardNo;
                    setReadyForFrame();
                }
                // Return keeps every read path from reaching the generic failure call at the end.
                return;
            } else {
                Log.d(TAG, "onFinish onSuccess code=" + baseResponse.code);
                Log.d(TAG, "onFinish result.retry=" + (resultOfBank != null ? resultOfBank.retry : null));
                ocrSdk.setErrorCode(baseResponse.code);
                ocrSdk.setErrorMsg(baseResponse.msg);
                // A non-empty retry value from the server decides whether scanning continues ("1")
                // or recognition ends.
                if (resultOfBank != null && !TextUtils.isEmpty(resultOfBank.retry)) {
                    handleServerFailure(resultOfBank.retry);
                    return;
                }
                Log.d(TAG, "onFinish result.retry ----");
            }

        } else {
            // A response without a code is reported as -30000 and scanning continues.
            ocrSdk.setErrorCode("-30000");
            ocrSdk.setErrorMsg("baseResponse code is null");
        }
        // Reached when the code is non-zero with no retry value, or missing; both resume scanning
        // with the error message as a tip.
        handleServerFailure("1");

    }
    /**
     * Copies the accepted fields into the SDK-owned bank result. It decodes the Base64 card-number
     * photo into a Bitmap and records the path of the uploaded full image, then signals success to
     * the activity.
     */
    private void fillBankCardResult(BaseResponse baseResponse, ResultOfBank resultOfBank) {
        ocrSdk.setErrorCode(baseResponse.code);
        ocrSdk.setErrorMsg(baseResponse.msg);
        bankCardResult.ocrId = resultOfBank.ocrId;
        bankCardResult.bankcardNo = resultOfBank.bankcardNo;
        bankCardResult.orderNo = resultOfBank.orderNo;
        bankCardResult.bankcardValidDate = resultOfBank.bankcardValidDate;
        bankCardResult.warningCode = resultOfBank.warningCode;
        bankCardResult.warningMsg = resultOfBank.warningMsg;
        byte[] decode = Base64.decode(resultOfBank.bankcardNoPhoto, Base64.DEFAULT);
        bankCardResult.bankcardNoPhoto = BitmapFactory.decodeByteArray(decode, 0, decode.length);
        bankCardResult.bankcardFullPhoto = frontImageFile.getAbsolutePath();
        bankCardResult.multiWarningCode = resultOfBank.multiWarningCode;
        bankCardResult.multiWarningMsg = resultOfBank.multiWarningMsg;
        bankCardResult.clarity = resultOfBank.clarity;

        // The gate stays closed after success, so no further frames are processed.
        captureActivity.onRecognizeSuccess();
    }

    /**
     * Driver licences use only the front image file, whatever side the activity reports.
     */
    private void uploadDriverLicenseFrame(byte[] data) {
        boolean saveYuv = saveYuvAsJpeg(data, frontImageFile);
        if (saveYuv) {
            uploadDriverLicenseImage(frontImageFile);
        } else {
            setReadyForFrame();
        }
    }

    /**
     * Same callback handling as the bank upload: a null response continues scanning and a network
     * failure ends recognition.
     */
    private void uploadDriverLicenseImage(File imagePath) {

        requestStartTime = System.currentTimeMillis();
        GetDriverLicenseResult.requestExec("api/driverlicenseocrapp/upload?Tag_orderNo=" + Param.getAppId() + Param.getOrderNo(), imagePath, new WeReq.Callback<GetDriverLicenseResult.GetDriverLicenseResultResponse>() {
            @Override
            public void onStart(WeReq weReq) {

            }

            @Override
            public void onSuccess(WeReq weReq, GetDriverLicenseResult.GetDriverLicenseResultResponse obj) {
                responseTime = System.currentTimeMillis();
                if (obj != null) {
                    handleDriverLicenseResult(obj, obj.result);
                } else {
                    ocrSdk.setErrorCode("-30000");
                    ocrSdk.setErrorMsg("内部服务异常");
                    WLogger.i(TAG, "内部服务异常");
                    handleServerFailure("1");
                }
            }

            @Override
            public void onFailed(WeReq weReq, WeReq.ErrType errType, int errCode, String errMsg, IOException e) {
                responseTime = System.currentTimeMillis();
                ocrSdk.setErrorCode("100101");
                ocrSdk.setErrorMsg("网络出小差啦");
                WLogger.i(TAG, "user no net！" + errMsg);
                handleServerFailure("0");
            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * On code "0" with a result, it stores the image path in the server's result object, gives
     * that object to the SDK and signals success. Otherwise the server's retry value, or "1" by
     * default, decides between continuing and failing.
     */
    private void handleDriverLicenseResult(BaseResponse baseResponse, ResultOfDriverLicense resultOfDriverLicense) {
        if (!TextUtils.isEmpty(baseResponse.code)) {
            if ("0".equals(baseResponse.code) && resultOfDriverLicense != null) {
                WLogger.d(TAG, "驾驶证 is " + resultOfDriverLicense.toString());
                resultOfDriverLicense.imageSrc = frontImageFile.getAbsolutePath();
                WbCloudOcrSDK.getInstance().setDriverLicenseResult(resultOfDriverLicense);
                WbCloudOcrSDK.getInstance().setErrorCode(baseResponse.code);
                WbCloudOcrSDK.getInstance().setErrorMsg(baseResponse.msg);
                captureActivity.onRecognizeSuccess();
            } else {
                ocrSdk.setErrorCode(baseResponse.code);
                ocrSdk.setErrorMsg(baseResponse.msg);
                if (resultOfDriverLicense != null && !TextUtils.isEmpty(resultOfDriverLicense.retry)) {
                    handleServerFailure(resultOfDriverLicense.retry);
                    return;
                }
                handleServerFailure("1");
            }
        } else {
            ocrSdk.setErrorCode("-30000");
            ocrSdk.setErrorMsg("baseResponse code is null");
            handleServerFailure("1");
        }
    }

    private void uploadVehicleLicenseImage(File imagePath) {

        // Param is updated before the request is built, so the request carries the side captured
        // in uploadVehicleLicenseFrame.
        requestStartTime = System.currentTimeMillis();
        Param.setVehicleLicenseSide(vehicleLicenseSide);
        // Once an ocrId is stored (see handleVehicleLicenseResult), later uploads use the Second
        // request type; before that, the First type is used.
        if (!TextUtils.isEmpty(Param.getOcrId())) {
            GetVehicleLicenseResultSecond.requestExec("api/vehiclelicenseocrapp/upload?Tag_orderNo=" + Param.getAppId() + Param.getOrderNo(), imagePath, new WeReq.Callback<GetVehicleLicenseResultSecond.GetVehicleLicenseResultResponse>() {
                @Override
                public void onStart(WeReq weReq) {

                }

                @Override
                public void onSuccess(WeReq weReq, GetVehicleLicenseResultSecond.GetVehicleLicenseResultResponse obj) {
                    responseTime = System.currentTimeMillis();
                    WLogger.d(TAG, "网络返回数据时刻耗时：" + (responseTime - requestStartTime));
                    if (obj != null) {
                        handleVehicleLicenseResult(obj, obj.result);
                    } else {
                        ocrSdk.setErrorCode("-30000");
                        ocrSdk.setErrorMsg("内部服务异常");
                        WLogger.i(TAG, "baseResponse is null！");
                        handleServerFailure("1");
                    }
                }

                @Override
                public void onFailed(WeReq weReq, WeReq.ErrType errType, int errCode, String errMsg, IOException e) {
                    responseTime = System.currentTimeMillis();
                    WLogger.d(TAG, "网络返回数据时刻耗时：" + (responseTime - requestStartTime));
                    ocrSdk.setErrorCode("100101");
                    ocrSdk.setErrorMsg("网络出小差啦");
                    handleServerFailure("0");
                }

                @Override
                public void onFinish() {
                }
            });
        } else {
            GetVehicleLicenseResultFirst.requestExec("api/vehiclelicenseocrapp/upload?Tag_orderNo=" + Param.getAppId() + Param.getOrderNo(), imagePath, new WeReq.Callback<GetVehicleLicenseResultFirst.GetVehicleLicenseResultResponse>() {
                @Override
                public void onStart(WeReq weReq) {
                }

                @Override
                public void onSuccess(WeReq weReq, GetVehicleLicenseResultFirst.GetVehicleLicenseResultResponse obj) {
                    responseTime = System.currentTimeMillis();
                    if (obj != null) {
                        handleVehicleLicenseResult(obj, obj.result);
                        WLogger.d(TAG, "网络返回数据处理：" + (System.currentTimeMillis() - responseTime));
                    } else {
                        ocrSdk.setErrorCode("-30000");
                        ocrSdk.setErrorMsg("内部服务异常");
                        WLogger.i(TAG, "baseResponse is null！");
                        handleServerFailure("1");
                    }
                }

                @Override
                public void onFailed(WeReq weReq, WeReq.ErrType errType, int errCode, String errMsg, IOException e) {
                    responseTime = System.currentTimeMillis();

                    ocrSdk.setErrorCode("100101");
                    ocrSdk.setErrorMsg("网络出小差啦");
                    handleServerFailure("0");
                }

                @Override
                public void onFinish() {
                }
            });
        }
    }

    //行驶证处理结果
    private void handleVehicleLicenseResult(BaseResponse baseResponse, VehicleLicenseResult vehicleLicenseResult) {
        // On code "0" with a result, it stores ids in Param and copies fields into the
        // original-page or transcript-page object, as named by the side the server returns. An
        // unknown side falls into the transcript branch. Failures follow the same retry rules as
        // the other handlers.
        if (!TextUtils.isEmpty(baseResponse.code)) {
            if ("0".equals(baseResponse.code) && vehicleLicenseResult != null) {
                ocrSdk.setErrorCode(baseResponse.code);
                ocrSdk.setErrorMsg(baseResponse.msg);
                // Only the VehicleLicenseNormal mode keeps the ocrId, which switches the next
                // upload to the Second request.
                if (WbCloudOcrSDK.getInstance().getModeType().equals(WbCloudOcrSDK.WBOCRTYPEMODE.WBOCRSDKTypeVehicleLicenseNormal)) {
                    Param.setOcrId(vehicleLicenseResult.ocrId);
                }
                // The order number from the server replaces the one used in later upload URLs.
                Param.setOrderNo(vehicleLicenseResult.orderNo);
                if (vehicleLicenseResult.vehicleLicenseSide.equals("1")) {
                    Log.d(TAG, "驾驶证结果正页:" + vehicleLicenseResult.toString());
                    vehicleLicenseOriginalResult.orderNo = vehicleLicenseResult.orderNo;
                    vehicleLicenseOriginalResult.ocrId = vehicleLicenseResult.ocrId;
                    vehicleLicenseOriginalResult.sign = vehicleLicenseResult.sign;
                    // The original page is paired with the front image file, and the transcript
                    // branch below with the back image file.
                    vehicleLicenseOriginalResult.imageSrc = frontImageFile.getAbsolutePath();
                    vehicleLicenseOriginalResult.plateNo = vehicleLicenseResult.plateNo;
                    vehicleLicenseOriginalResult.vehicleType = vehicleLicenseResult.vehicleType;
                    vehicleLicenseOriginalResult.owner = vehicleLicenseResult.owner;
                    vehicleLicenseOriginalResult.address = vehicleLicenseResult.address;
                    vehicleLicenseOriginalResult.useCharacter = vehicleLicenseResult.useCharacter;
                    vehicleLicenseOriginalResult.model = vehicleLicenseResult.model;
                    vehicleLicenseOriginalResult.vin = vehicleLicenseResult.vin;
                    vehicleLicenseOriginalResult.engineNo = vehicleLicenseResult.engineNo;
                    vehicleLicenseOriginalResult.registeDate = vehicleLicenseResult.registeDate;
                    vehicleLicenseOriginalResult.issueDate = vehicleLicenseResult.issueDate;
                    vehicleLicenseOriginalResult.licenseStamp = vehicleLicenseResult.licenseStamp;
                } else {
                    Log.d(TAG, "驾驶证结果副页:" + vehicleLicenseResult.toString());

                    vehicleLicenseTranscriptResult.orderNo = vehicleLicenseResult.orderNo;
                    vehicleLicenseTranscriptResult.ocrId = vehicleLicenseResult.ocrId;
                    vehicleLicenseTranscriptResult.sign = vehicleLicenseResult.sign;
                    vehicleLicenseTranscriptResult.imageSrc = backImageFile.getAbsolutePath();
                    vehicleLicenseTranscriptResult.authorizedCarryCapacity = vehicleLicenseResult.authorizedCarryCapacity;
                    vehicleLicenseTranscriptResult.authorizedLoadQuality = vehicleLicenseResult.authorizedLoadQuality;
                    vehicleLicenseTranscriptResult.fileNumber = vehicleLicenseResult.fileNumber;
                    vehicleLicenseTranscriptResult.total = vehicleLicenseResult.total;
                    vehicleLicenseTranscriptResult.inspectionRecord = vehicleLicenseResult.inspectionRecord;
                    vehicleLicenseTranscriptResult.externalDimensions = vehicleLicenseResult.externalDimensions;
                    vehicleLicenseTranscriptResult.totalQuasiTractionMass = vehicleLicenseResult.totalQuasiTractionMass;
                    vehicleLicenseTranscriptResult.curbWeright = vehicleLicenseResult.curbWeright;
                    vehicleLicenseTranscriptResult.licensePlateNum = vehicleLicenseResult.licensePlateNum;
                }
                // The gate stays closed; any further capture is left to the activity after
                // success.
                captureActivity.onRecognizeSuccess();
                WLogger.d(TAG, "总共耗时:" + (System.currentTimeMillis() - captureActivity.startTime));
            } else {
                WLogger.d(TAG, Build.MODEL + "_NO1_第 " + detectedFrameCount + "帧后台返回的结果是" + baseResponse.msg);
                ocrSdk.setErrorCode(baseResponse.code);
                ocrSdk.setErrorMsg(baseResponse.msg);
                if (vehicleLicenseResult != null && !TextUtils.isEmpty(vehicleLicenseResult.retry)) {
                    handleServerFailure(vehicleLicenseResult.retry);
                    return;
                }
                handleServerFailure("1");
            }
        } else {
            ocrSdk.setErrorCode("-30000");
            ocrSdk.setErrorMsg("baseResponse code is null");
            handleServerFailure("1");
        }
    }

    private void uploadVehicleLicenseFrame(byte[] data) {
        // Side "1" means front and "2" means back; the image file is chosen to match.
        vehicleLicenseSide = captureActivity.isFrontSide() ? "1" : "2";

        if (captureActivity.isFrontSide()) {

            boolean saveYuv = saveYuvAsJpeg(data, frontImageFile);
            if (saveYuv) {
                uploadVehicleLicenseImage(frontImageFile);
            } else {
                setReadyForFrame();
            }
        } else {
            boolean yuvFile = saveYuvAsJpeg(data, backImageFile);
            if (yuvFile) {
                uploadVehicleLicenseImage(backImageFile);
            } else {
                setReadyForFrame();
            }
        }
    }

    private void uploadIdCardFrame(byte[] data) {
        // Card type "0" means front and "1" means back; the front goes to No_1.jpg and the back to
        // No_2.jpg.
        cardType = captureActivity.isFrontSide() ? "0" : "1";

        if (captureActivity.isFrontSide()) {

            boolean saveYuv = saveYuvAsJpeg(data, frontImageFile);
            if (saveYuv) {
                uploadIdCardImage(frontImageFile);
            } else {
                setReadyForFrame();
            }
        } else {

            boolean yuvFile = saveYuvAsJpeg(data, backImageFile);
            if (yuvFile) {
                uploadIdCardImage(backImageFile);
            } else {
                setReadyForFrame();
            }
        }
    }

    /**
     * Sends the saved ID image, choosing the Second request when Param already holds an ocrId from
     * an earlier Normal-mode result and the First request otherwise. Null responses continue
     * scanning; network failures end recognition.
     */
    private void uploadIdCardImage(File imagePath) {

        requestStartTime = System.currentTimeMillis();

        // The card type has to be in Param before requestExec builds the request.
        Param.setCardType(cardType);


        if (!TextUtils.isEmpty(Param.getOcrId())) {
            GetIDCardResultSecond.requestExec("api/ocrapp/upload?Tag_orderNo=" + Param.getAppId() + Param.getOrderNo(), imagePath, new WeReq.Callback<GetIDCardResultSecond.GetIDCardResultSecondResponse>() {
                @Override
                public void onStart(WeReq weReq) {

                }

                @Override
                public void onSuccess(WeReq weReq, GetIDCardResultSecond.GetIDCardResultSecondResponse obj) {
                    responseTime = System.currentTimeMillis();
                    WLogger.d(TAG, "网络返回数据时刻耗时：" + (responseTime - requestStartTime));
                    if (obj != null) {

                        handleIdCardResult(obj, obj.result);
                    } else {
                        ocrSdk.setErrorCode("-30000");
                        ocrSdk.setErrorMsg("内部服务异常");
                        WLogger.i(TAG, "baseResponse is null！");
                        handleServerFailure("1");
                    }
                }

                @Override
                public void onFailed(WeReq weReq, WeReq.ErrType errType, int errCode, String errMsg, IOException e) {
                    responseTime = System.currentTimeMillis();
                    WLogger.d(TAG, "网络返回数据时刻耗时：" + (responseTime - requestStartTime));
                    ocrSdk.setErrorCode("100101");
                    ocrSdk.setErrorMsg("网络出小差啦");
                    handleServerFailure("0");
                }

                @Override
                public void onFinish() {

                }
            });
        } else {
            GetIDCardResultFirst.requestExec("api/ocrapp/upload?Tag_orderNo=" + Param.getAppId() + Param.getOrderNo(), imagePath, new WeReq.Callback<GetIDCardResultFirst.GetIDCardResultFirstResponse>() {
                @Override
                public void onStart(WeReq weReq) {

                }

                @Override
                public void onSuccess(WeReq weReq, GetIDCardResultFirst.GetIDCardResultFirstResponse obj) {
                    responseTime = System.currentTimeMillis();
                    if (obj != null) {

                        handleIdCardResult(obj, obj.result);
                        WLogger.d(TAG, "网络返回数据处理：" + (System.currentTimeMillis() - responseTime));
                    } else {
                        ocrSdk.setErrorCode("-30000");
                        ocrSdk.setErrorMsg("内部服务异常");
                        WLogger.i(TAG, "baseResponse is null！");
                        handleServerFailure("1");
                    }
                }

                @Override
                public void onFailed(WeReq weReq, WeReq.ErrType errType, int errCode, String errMsg, IOException e) {
                    responseTime = System.currentTimeMillis();

                    ocrSdk.setErrorCode("100101");
                    ocrSdk.setErrorMsg("网络出小差啦");
                    handleServerFailure("0");
                }

                @Override
                public void onFinish() {

                }
            });
        }
    }

    /**
     * handle IdCard recognition result
     *
     * @param baseResponse result of server
     */
    private void handleIdCardResult(BaseResponse baseResponse, Result result) {
        // On success it sets the result type (0 for Normal mode, which also stores the ocrId, 1
        // for FrontSide, 2 for any other mode). It then fills front or back fields according to
        // the side the activity is capturing, not one reported by the server, and signals success.
        if (!TextUtils.isEmpty(baseResponse.code)) {
            if ("0".equals(baseResponse.code) && result != null) {

                ocrSdk.setErrorCode(baseResponse.code);
                ocrSdk.setErrorMsg(baseResponse.msg);
                if (WbCloudOcrSDK.getInstance().getModeType().equals(WbCloudOcrSDK.WBOCRTYPEMODE.WBOCRSDKTypeNormal)) {
                    Param.setOcrId(result.ocrId);
                    this.idCardResult.type = 0;
                } else if (WbCloudOcrSDK.getInstance().getModeType().equals(WbCloudOcrSDK.WBOCRTYPEMODE.WBOCRSDKTypeFrontSide)) {
                    this.idCardResult.type = 1;
                } else {
                    this.idCardResult.type = 2;
                }
                if (captureActivity.isFrontSide()) {
                    this.idCardResult.frontFullImageSrc = frontImageFile.getAbsolutePath();
                    this.idCardResult.name = result.name;
                    this.idCardResult.sex = result.sex;
                    this.idCardResult.nation = result.nation;
                    this.idCardResult.birth = result.birth;
                    this.idCardResult.address = result.address;
                    this.idCardResult.cardNum = result.idcard;
                    this.idCardResult.frontWarning = result.warning;
                    this.idCardResult.frontMultiWarning = result.multiWarning;
                    this.idCardResult.frontClarity = result.clarity;
                } else {
                    this.idCardResult.backFullImageSrc = backImageFile.getAbsolutePath();
                    this.idCardResult.office = result.authority;
                    this.idCardResult.validDate = result.validDate;
                    this.idCardResult.backWarning = result.warning;
                    this.idCardResult.backMultiWarning = result.multiWarning;
                    this.idCardResult.backClarity = result.clarity;

                }
                // Sign, order number and ocrId are written on both sides, so the last successful
                // side determines them.
                this.idCardResult.sign = result.sign;
                this.idCardResult.orderNo = result.orderNo;
                this.idCardResult.ocrId = result.ocrId;
                captureActivity.onRecognizeSuccess();
                WLogger.d(TAG, "总共耗时:" + (System.currentTimeMillis() - captureActivity.startTime));

            } else {
                // A failed read uses the server's retry value when present and otherwise continues
                // scanning with "1".
                WLogger.d(TAG, Build.MODEL + "_NO1_第 " + detectedFrameCount + "帧后台返回的结果是" + baseResponse.msg);
                ocrSdk.setErrorCode(baseResponse.code);
                ocrSdk.setErrorMsg(baseResponse.msg);
                if (result != null && !TextUtils.isEmpty(result.retry)) {
                    handleServerFailure(result.retry);
                    return;
                }

                handleServerFailure("1");
            }

        } else {
            ocrSdk.setErrorCode("-30000");
            ocrSdk.setErrorMsg("baseResponse code is null");
            handleServerFailure("1");
        }

    }

    /**
     * handle failure from server, 0 finished failed， 1 continue detecting
     *
     * @param retry param from server
     */
    private void handleServerFailure(String retry) {
        // Only the exact string "1" resumes scanning; "0", any other value and null end
        // recognition with the stored error message.
        if ("1".equals(retry)) {
            // The gate is reopened directly, and the SDK error message is shown as a tip, subject
            // to the same de-duplication and cooldown rules.
            readyForFrame = true;
            showTip(ocrSdk.getErrorMsg());
        } else {
            Log.d(TAG, "serverFailCallback onFinish not 1");
            captureActivity.onRecognizeFailed(ocrSdk.getErrorMsg());
        }
    }

    /**
     * Rotates an NV21 buffer 90 degrees clockwise into a new array of width*height*3/2 bytes; the
     * output is imageHeight wide and imageWidth tall. The first output row is source column 0 read
     * from the bottom row up, so for 1920x1080 the output is 3110400 bytes. Both dimensions are
     * assumed even.
     */
    private byte[] rotateYuv(byte[] src, int imageWidth, int imageHeight) {
        int yLenth = imageHeight * imageWidth;

        int dstLenth = imageWidth * imageHeight * 3 / 2;
        byte[] dst = new byte[dstLenth];
        int index = 0;
        // Luma: each source column, read bottom to top, becomes one output row.
        for (int i = 0; i < imageWidth; i++) {
            for (int j = imageHeight - 1; j >= 0; j--) {
                dst[index] = src[j * imageWidth + i];
                index++;
            }
        }
        // UV 数据从末尾向前写入
        index = dstLenth - 1;
        // Chroma is walked one interleaved pair per step from the last column pair, with each
        // pair's second byte written before its first while moving backwards. This keeps each pair
        // in its original order and puts source chroma row 0 at the end of each output chroma row.
        for (int i = imageWidth - 1; i > 0; i = i - 2) {
            for (int j = 0; j < imageHeight / 2; j++) {
                dst[index] = src[yLenth + j * imageWidth + i];
                index--;
                dst[index] = src[yLenth + j * imageWidth + i - 1];
                index--;
            }
        }
        return dst;
    }

    /**
     * Show tip
     *
     * @param tipInfo tip info to show
     */
    private void showTip(final String tipInfo) {
        // A tip whose text is already displayed is skipped, which keeps repeated calls from
        // rescheduling the reset. Any other tip is shown only when canShowTip is set. Once shown,
        // it blocks further tips until tipResetRunnable runs timeLimit milliseconds later on the
        // handler.
        if (maskView.getTipInfo().equals(tipInfo)) {
            return;
        }
        if (canShowTip) {
            // The view is updated on the UI thread, and canShowTip is cleared there, after
            // posting, rather than on the calling thread.
            ThreadOperate.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    maskView.setTipInfo(tipInfo);
                    maskView.invalidate();
                    canShowTip = false;
                    if (handler != null) {
                        handler.postDelayed(tipResetRunnable, timeLimit);
                    }
                }
            });
        }
    }

    /**
     * If not display tip, the method is invoked once tip finish to display.
     */
    Runnable tipResetRunnable = new Runnable() {
        @Override
        public void run() {
            // Runs on the handler thread once a shown tip's display time has passed, allowing the
            // next different tip to appear.
            canShowTip = true;
        }
    };
}

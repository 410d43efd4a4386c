/*
 * Chooses a camera preview size for face verification with the older android.hardware.Camera API.
 * selectPreviewSize first picks a CamcorderProfile for the camera: 720P or 480P first, depending
 * on FaceVerifyConfig, otherwise QUALITY_HIGH. It then uses the profile's video frame size as the
 * target for findOptimalSize over the supported preview sizes. When the camera reports video
 * sizes, preview sizes larger in area than its preferred preview size for video are removed first.
 * If nothing is found it uses 640x480, and the result is stored in the fields and returned as a
 * PreviewSize.
 */
package elvemex;

import android.hardware.Camera;
import android.media.CamcorderProfile;

import com.webank.facelight.config.FaceVerifyConfig;
import com.webank.normal.tools.WLogger;

import java.util.Iterator;
import java.util.List;

public class FaceDetectorConfig implements ItemChooser<PreviewSize> {

    private static final String TAG = "aac";

    /**
     * Two passes. The first considers only sizes whose width/height ratio is within 0.001 of the
     * target's long/short ratio and takes the one whose height is closest to the short side. If
     * none match, the second takes the closest height regardless of ratio. E.g. target 1280x720
     * with 1920x1080, 1280x720 and 640x480 picks 1280x720 with a difference of 0. Null comes back
     * only for a null or empty list.
     */
    private Camera.Size findOptimalSize(List<Camera.Size> sizes, int width, int height) {
        Camera.Size result = null;
        if (sizes == null) {
            return result;
        }
        //横屏的宽大于高
        int maxFirst = Math.max(width, height);
        int minFirst = Math.min(width, height);
        double targetRatio = (double) maxFirst / minFirst;

        final double ASPECT_TOLERANCE = 0.001;

        double minDiff = Double.MAX_VALUE;
        double ratio;
        for (Camera.Size size : sizes) {
            // Sizes are compared as width over height, so they are matched as landscape against
            // the long/short target ratio.
            ratio = ((double) size.width) / size.height;
            if (Math.abs(ratio - targetRatio) <= ASPECT_TOLERANCE) {
                if (Math.abs(size.height - minFirst) < minDiff) {
                    result = size;
                    minDiff = Math.abs(size.height - minFirst);
                }
            }
        }
        if (result == null) {
            WLogger.i(TAG, "No preview size match the aspect ratio");
            minDiff = Double.MAX_VALUE;
            for (Camera.Size size : sizes) {
                if (Math.abs(size.height - minFirst) < minDiff) {
                    result = size;
                    minDiff = Math.abs(size.height - minFirst);
                }
            }
        }
        return result;
    }

    private int previewWidth;
    private int previewHeight;

    /**
     * Replaced on every selectPreviewSize call.
     */
    private CamcorderProfile mCamcorderProfile;

    @Override
    public PreviewSize selectPreviewSize(List<PreviewSize> list, CameraOpenInfo cameraOpenInfo) {

        // Only the Camera API is handled; for other camera objects the method returns null, and
        // the info is then cast to CameraPreviewInfo.
        if (!(cameraOpenInfo.getCamera() instanceof Camera)) {
            return null;
        }
        CameraPreviewInfo cpInfo = (CameraPreviewInfo) cameraOpenInfo;
        int cameraId = cpInfo.getCameraId();
        Camera.Parameters parameters = cpInfo.getCameraDevice().getParameters();

        //确定Video尺寸
        if (FaceVerifyConfig.getInstance().isUse720P()) {

            if (CamcorderProfile.hasProfile(cameraId, CamcorderProfile.QUALITY_720P)) {
                mCamcorderProfile = CamcorderProfile.get(cameraId, CamcorderProfile.QUALITY_720P);
                WLogger.d(TAG, "720P mCamcorderProfile:" + mCamcorderProfile.videoFrameWidth + "x" + mCamcorderProfile.videoFrameHeight);
            } else if (CamcorderProfile.hasProfile(cameraId, CamcorderProfile.QUALITY_480P)) {
                mCamcorderProfile = CamcorderProfile.get(cameraId, CamcorderProfile.QUALITY_480P);
                WLogger.d(TAG, "480P mCamcorderProfile:" + mCamcorderProfile.videoFrameWidth + "x" + mCamcorderProfile.videoFrameHeight);
            } else {
                mCamcorderProfile = CamcorderProfile.get(cameraId, CamcorderProfile.QUALITY_HIGH);
                WLogger.d(TAG, "High mCamcorderProfile:" + mCamcorderProfile.videoFrameWidth + "x" + mCamcorderProfile.videoFrameHeight);
            }

        } else {
            if (CamcorderProfile.hasProfile(cameraId, CamcorderProfile.QUALITY_480P)) {
                mCamcorderProfile = CamcorderProfile.get(cameraId, CamcorderProfile.QUALITY_480P);
                WLogger.d(TAG, "480P mCamcorderProfile:" + mCamcorderProfile.videoFrameWidth + "x" + mCamcorderProfile.videoFrameHeight);
            } else if (CamcorderProfile.hasProfile(cameraId, CamcorderProfile.QUALITY_720P)) {

                mCamcorderProfile = CamcorderProfile.get(cameraId, CamcorderProfile.QUALITY_720P);
                WLogger.d(TAG, "720P mCamcorderProfile:" + mCamcorderProfile.videoFrameWidth + "x" + mCamcorderProfile.videoFrameHeight);

            } else {
                mCamcorderProfile = CamcorderProfile.get(cameraId, CamcorderProfile.QUALITY_HIGH);
                WLogger.d(TAG, "High mCamcorderProfile:" + mCamcorderProfile.videoFrameWidth + "x" + mCamcorderProfile.videoFrameHeight);
            }
        }

        // The loop below removes entries from this list in place before it is searched.
        List<Camera.Size> preSizList = parameters.getSupportedPreviewSizes();

        Camera.Size optimalSize = null;

        //无Video指定尺寸时，直接在预览尺寸中选取
        if (parameters.getSupportedVideoSizes() == null) {
            optimalSize = findOptimalSize(preSizList, mCamcorderProfile.videoFrameWidth, mCamcorderProfile.videoFrameHeight);
            if (optimalSize == null) {
                WLogger.i(TAG, "do not find proper preview size, use default");
                previewWidth = 640;
                previewHeight = 480;
            } else {
                previewWidth = optimalSize.width;
                previewHeight = optimalSize.height;
            }
        } else { //有Video指定尺寸时，先去掉比推荐预览尺寸更大的尺寸，再选取
            Camera.Size preSize = parameters.getPreferredPreviewSizeForVideo();

            // Compared by pixel area. E.g. a preferred 1280x720 gives 921600, so a 1920x1080 size
            // (2073600) is removed, while 1280x720 and smaller sizes remain.
            int sizePreSize = preSize.width * preSize.height;

            if (preSizList != null) {
                int sizSupperCurSize;
                Iterator<Camera.Size> iterator = preSizList.iterator();
                while (iterator.hasNext()) {
                    Camera.Size tmpSize = iterator.next();
                    WLogger.i(TAG, "size: " + tmpSize.width + "<>" + tmpSize.height);
                    sizSupperCurSize = tmpSize.width * tmpSize.height;
                    if (sizSupperCurSize > sizePreSize) {
                        iterator.remove();
                    }
                }
            }

            optimalSize = findOptimalSize(preSizList, mCamcorderProfile.videoFrameWidth, mCamcorderProfile.videoFrameHeight);
            if (optimalSize == null) {
                WLogger.i(TAG, "do not find proper preview size, use default");
                previewWidth = 640;
                previewHeight = 480;
            } else {
                previewWidth = optimalSize.width;
                previewHeight = optimalSize.height;
            }
        }

        WLogger.i(TAG, "select preview size is : " + previewWidth + " " + previewHeight);

        return new PreviewSize(previewWidth, previewHeight);
    }
}

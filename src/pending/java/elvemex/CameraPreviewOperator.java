/*
 * Wraps a legacy Camera to start and stop its preview, reporting failures to the shared camera
 * error handler instead of throwing.
 */
package elvemex;

import android.hardware.Camera;

public class CameraPreviewOperator {

    private static final String TAG = "V1PreviewOperator";

    private Camera camera;


    public CameraPreviewOperator(Camera camera) {
        this.camera = camera;
    }

    /**
     * 开始预览
     */
    public void startPreview() {
        // A null camera makes both methods do nothing. Any Throwable from the camera is caught and
        // reported as a device error, with code 3 here and 8 in stopPreview.
        if (camera != null) {
            Logger4.debug(TAG, "startPreview");
            try {
                camera.startPreview();
            } catch (Throwable tr) {
                CameraErrorHandler.handle(CameraException.ofDevice(3, "start preview failed", tr));
            }
        }
    }

    /**
     * 停止预览
     */
    public void stopPreview() {
        if (camera != null) {
            try {
                Logger4.debug(TAG, "stopPreview");
                camera.stopPreview();
            } catch (Throwable tr) {
                CameraErrorHandler.handle(CameraException.ofDevice(8, "stop preview failed", tr));
            }
        }
    }
}

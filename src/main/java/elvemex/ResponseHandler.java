/*
 * Callback contract for camera events: two receive variants, a failure callback, and three
 * dispatch overloads taking format, frame buffer, camera info and preview size, or nothing.
 */
package elvemex;

public interface ResponseHandler {

  void onReceive(CameraEvent event);

  void onReceive(CameraEvent event, CameraInfo cameraInfo, PreviewSize previewSize);

  void onReceiveFailed(CameraEvent exception);

  void dispatch(PreviewFormat previewFormat, CameraInfo cameraInfo, PreviewSize previewSize);

  void dispatch(FrameBuffer buffer, PreviewSize previewSize, PreviewFormat previewFormat,
                CameraInfo cameraInfo);

  void dispatch();
}

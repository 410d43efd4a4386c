/*
 * Holds an opened camera with its format, size, rotation and orientation settings. The fields are
 * filled through chained setters, each of which returns the same object. build hands out only the
 * Camera, and the stored camera info has no getter here.
 */
package elvemex;

import android.hardware.Camera;

public class CameraPreviewInfo implements CameraOpenInfo {

  private Camera camera;
  private FormatConfig formatConfig;
  private int rotation;
  private int orientation;
  private SizeConfig sizeConfig;

  private Camera.CameraInfo cameraInfo;

  @Override
  public Object build() {
    // Returns the Camera itself, or null if setCamera was never called.
    return getCamera();
  }

  @Override
  public SizeConfig getSizeConfig() {
    return sizeConfig;
  }

  public CameraPreviewInfo setSizeConfig(SizeConfig sizeConfig) {
    this.sizeConfig = sizeConfig;

    return this;
  }

  public Camera getCamera() {
    return camera;
  }

  public CameraPreviewInfo setCamera(Camera camera) {
    this.camera = camera;

    return this;
  }

  public FormatConfig getFormatConfig() {
    return formatConfig;
  }

  public CameraPreviewInfo setFormatConfig(FormatConfig formatConfig) {
    this.formatConfig = formatConfig;

    return this;
  }

  public int getRotation() {
    return rotation;
  }

  public CameraPreviewInfo setRotation(int rotation) {
    this.rotation = rotation;

    return this;
  }

  public int getOrientation() {
    return orientation;
  }

  public CameraPreviewInfo setOrientation(int orientation) {
    this.orientation = orientation;

    return this;
  }

  public CameraPreviewInfo setCameraInfo(Camera.CameraInfo cameraInfo) {
    this.cameraInfo = cameraInfo;

    return this;
  }

}

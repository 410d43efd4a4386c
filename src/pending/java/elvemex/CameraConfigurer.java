package elvemex;

import android.hardware.Camera;

/**
 * Meant for configuring camera
 */
public interface CameraConfigurer extends Marker {

  /**
   * configuring parameters
   */
  public void configure(Camera.Parameters parameters, CameraPreviewInfo previewInfo);
}

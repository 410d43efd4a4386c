package elvemex;

/**
 * An interface to select the camera that will be used in the project.
 */
public interface CameraSelector {

    /**
     * Selector the camera.
     *
     * @param cameraInfos cameraInfos that contains the all cameras
     * @return Serial number of camera that will be used.
     */
    int select(CameraOpenInfo cameraInfos, int defaultIndex);
}

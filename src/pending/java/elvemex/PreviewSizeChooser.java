/*
 * Camera preview size chooser: on the one device model it checks, it returns 1280x720; for every
 * other model it returns null, ignoring the offered sizes and camera info.
 */
package elvemex;

import android.os.Build;

import java.util.List;

public class PreviewSizeChooser implements ItemChooser {
    public PreviewSize findPreviewSize(List<PreviewSize> previewSizes, CameraOpenInfo info) {
        if (Build.MODEL.equals("GT-I9508")){
            return new PreviewSize(1280, 720);
        }
        return null;
    }

    @Override
    public Object choose(List items, CameraOpenInfo data) {
        return findPreviewSize(items, data);
    }
}

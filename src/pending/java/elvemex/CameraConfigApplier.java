/*
 * Holds an ordered list of camera configurers and applies them one at a time to a camera's
 * parameters. For each configurer it reads the parameters twice, lets the configurer change one
 * copy and sets that copy on the camera. If setting throws, it logs and sets the untouched copy
 * back, and the loop goes on to the next configurer.
 */
package elvemex;

import android.hardware.Camera;

import java.util.ArrayList;
import java.util.List;

public class CameraConfigApplier {
	
	private List<CameraConfigurer> listeners = new ArrayList<CameraConfigurer>();
		
	public void addListener(CameraConfigurer configurer) {
		// Null values and configurers already present by equals are ignored, so each one runs once
		// per apply, in the order added.
		if (configurer != null && !listeners.contains(configurer)) {
			listeners.add(configurer);
		}
	}
	
	
	public void applyParameters(CameraPreviewInfo previewInfo) {
		Camera camera = previewInfo.getCamera();
		for (int i = 0; i < listeners.size(); i++) {
			// The parameters are read again inside the loop, so each configurer starts from what
			// the earlier ones left on the camera, and a rollback restores only the state from
			// before this configurer.
			Camera.Parameters originParams = camera.getParameters(); // 保存一下最原始的参数
			Camera.Parameters parameters = camera.getParameters();
			CameraConfigurer cameraConfigurer = listeners.get(i);
			cameraConfigurer.configure(parameters, previewInfo);
			try {
				camera.setParameters(parameters);
				Logger4.debug("V1ParasOperator", "set config success.");
			} catch (Exception e) { // 加这个异常取回滚，防止意外
				Logger4.warn("V1ParasOperator", "set config failed,rollback:" + originParams);
				e.printStackTrace();
				if (originParams != null) {
				try {
						camera.setParameters(originParams);
					} catch (Exception e3) {
						// A failed rollback is logged with the configurer's index, and the loop
						// continues.
						Logger4.warn("V1ParasOperator", "set origin config failed:" + i + "," + e3.getMessage());
						e3.printStackTrace();
					}	
				}
				
				
				
			}
		}
	}
	
	
}

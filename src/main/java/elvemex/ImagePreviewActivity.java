package elvemex;

import com.sollavo.common.imagepicker.view.activity.WoWoImagePreviewActivity;

/**
 * The image preview that the manifest's WoWoActImagePreview extends: WoWoImagePreviewActivity
 * under the name the component uses.
 */
public class ImagePreviewActivity extends WoWoImagePreviewActivity {
}

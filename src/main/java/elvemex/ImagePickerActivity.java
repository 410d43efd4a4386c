package elvemex;

import com.sollavo.common.imagepicker.view.activity.WoWoImagePickerActivity;

/**
 * The media picker that the manifest's WoWoActImagePicker extends: WoWoImagePickerActivity under
 * the name the component uses.
 */
public class ImagePickerActivity extends WoWoImagePickerActivity {
}

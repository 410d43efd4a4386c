/*
 * Subclasses elvemex.ImagePickerActivity unchanged, so it runs under this class name.
 */
package com.garvavan;

import elvemex.ImagePickerActivity;

public class WoWoActImagePicker extends ImagePickerActivity {
}

/*
 * Subclasses the sollavo imagecrop ImageCropActivity without adding or overriding any members.
 */
package com.garvavan;

import com.sollavo.common.imagecrop.ImageCropActivity;

public class WoWoActCrop extends ImageCropActivity {
}

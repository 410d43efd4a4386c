/*
 * Subclasses the sollavo crop CropActivity without adding or overriding any members.
 */
package com.garvavan;

import com.sollavo.common.crop.CropActivity;

public class WoWoActImageCrop extends CropActivity {
}

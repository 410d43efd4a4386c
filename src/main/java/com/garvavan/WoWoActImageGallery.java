/*
 * Subclasses the sollavo imagepicker WoWoImageGalleryActivity without adding or overriding
 * members.
 */
package com.garvavan;

import com.sollavo.common.imagepicker.view.activity.WoWoImageGalleryActivity;

public class WoWoActImageGallery extends WoWoImageGalleryActivity {
}

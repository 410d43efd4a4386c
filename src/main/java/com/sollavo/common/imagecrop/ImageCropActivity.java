package com.sollavo.common.imagecrop;

import com.sollavo.common.crop.WoWoImageCropActivity;

/**
 * The square image crop that the manifest's WoWoActCrop extends: WoWoImageCropActivity under the
 * name the component uses.
 */
public class ImageCropActivity extends WoWoImageCropActivity {
}

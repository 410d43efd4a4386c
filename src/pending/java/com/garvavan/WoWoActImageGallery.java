package com.garvavan;

import elvemex.ImageGalleryActivity;

/**
 * Adds no behaviour; all logic is inherited.
 */
public class WoWoActImageGallery extends ImageGalleryActivity {
}

/*
 * Subclasses elvemex.ImagePreviewActivity unchanged, so it runs under this class name.
 */
package com.garvavan;

import elvemex.ImagePreviewActivity;

public class WoWoActImagePreview extends ImagePreviewActivity {
}

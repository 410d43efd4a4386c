package com.sollavo.busniess.im.face;

import elvemex.FaceInfo;

/**
 * A face of a series (the custom-face pager and the room's face panel): FaceInfo under the name
 * those callers use.
 */
public class SeriesFace extends FaceInfo {
}

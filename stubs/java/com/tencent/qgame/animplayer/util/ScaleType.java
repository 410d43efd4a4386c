// Stand-in for the VAP animation player (com.tencent.qgame.animplayer), which is not served and
// decodes video with the device's codecs: written from the app's callers.
package com.tencent.qgame.animplayer.util;

public enum ScaleType {
    FIT_XY, FIT_CENTER, CENTER_CROP
}

package com.sollavo.lib.common.ui;

/** elvemex.DrawableUtils under the name that the image preview imports. */
public class DrawableUtils extends elvemex.DrawableUtils {
}

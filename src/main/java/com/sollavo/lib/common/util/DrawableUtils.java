package com.sollavo.lib.common.util;

/** elvemex.DrawableUtils under the name that this package's callers import. */
public class DrawableUtils extends elvemex.DrawableUtils {
}

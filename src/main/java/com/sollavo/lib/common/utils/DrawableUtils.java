package com.sollavo.lib.common.utils;

/** elvemex.DrawableUtils under the name that this package's callers import. */
public class DrawableUtils extends elvemex.DrawableUtils {
}

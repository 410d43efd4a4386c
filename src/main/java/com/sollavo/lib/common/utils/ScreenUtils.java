package com.sollavo.lib.common.utils;

/** The same helpers as elvemex.ScreenUtils, under the name that this package's callers import. */
public class ScreenUtils extends elvemex.ScreenUtils {
}

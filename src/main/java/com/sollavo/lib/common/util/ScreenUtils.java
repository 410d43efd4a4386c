package com.sollavo.lib.common.util;

/** The same helpers as elvemex.ScreenUtils, under the name that this package's callers import. */
public class ScreenUtils extends elvemex.ScreenUtils {
}

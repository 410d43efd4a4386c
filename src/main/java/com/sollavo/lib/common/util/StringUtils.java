package com.sollavo.lib.common.util;

/** elvemex.StringUtils under the name that this package's callers import. */
public class StringUtils extends elvemex.StringUtils {
}

package com.sollavo.lib.common.util;

/** elvemex.TimeUtils under the name that this package's callers import. */
public class TimeUtils extends elvemex.TimeUtils {
}

package com.sollavo.lib.common.utils;

/** elvemex.TimeUtils under the name that this package's callers import. */
public class TimeUtils extends elvemex.TimeUtils {
}

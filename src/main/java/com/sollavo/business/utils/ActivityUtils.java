package com.sollavo.business.utils;

/** elvemex.ActivityUtils under the name that this package's callers import. */
public class ActivityUtils extends elvemex.ActivityUtils {
}

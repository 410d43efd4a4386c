package com.sollavo.business.utils;

/** elvemex.ResourceUtils under the name that this package's callers import. */
public class ResourceUtils extends elvemex.ResourceUtils {
}

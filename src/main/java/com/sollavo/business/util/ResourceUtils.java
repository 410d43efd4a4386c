package com.sollavo.business.util;

/** elvemex.ResourceUtils under the name that this package's callers import. */
public class ResourceUtils extends elvemex.ResourceUtils {
}

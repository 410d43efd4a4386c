package com.sollavo.business.utils;

/** elvemex.DensityUtil under the name that this package's callers import. */
public class DensityUtil extends elvemex.DensityUtil {
}

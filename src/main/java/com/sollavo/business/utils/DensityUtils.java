package com.sollavo.business.utils;

/** The same conversions as elvemex.DensityUtils, under the name that this package's callers import. */
public class DensityUtils extends elvemex.DensityUtils {
}

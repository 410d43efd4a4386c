package com.sollavo.business.utils;

/** The conversions of elvemex.DensityUtils under the name that the image preview imports. */
public class DisplayUtils extends elvemex.DensityUtils {
}

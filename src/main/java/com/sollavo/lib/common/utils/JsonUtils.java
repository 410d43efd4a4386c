package com.sollavo.lib.common.utils;

/** elvemex.JsonUtils under the name that this package's callers import. */
public class JsonUtils extends elvemex.JsonUtils {
}

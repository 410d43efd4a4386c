package com.sollavo.lib.common.util;

/** elvemex.JsonUtils under the name that this package's callers import. */
public class JsonUtils extends elvemex.JsonUtils {
}

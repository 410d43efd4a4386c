package com.sollavo.lib.common.util;

/** com.sollavo.lib.common.utils.NetworkUtils under the name that this package's callers import. */
public class NetworkUtils extends com.sollavo.lib.common.utils.NetworkUtils {
}

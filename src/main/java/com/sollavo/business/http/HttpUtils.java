package com.sollavo.business.http;

/** elvemex.HttpUtils under the name that this package's callers import. */
public class HttpUtils extends elvemex.HttpUtils {
}

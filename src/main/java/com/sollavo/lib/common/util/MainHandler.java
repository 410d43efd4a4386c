package com.sollavo.lib.common.util;

/** com.sollavo.lib.common.utils.MainHandler under the name that this package's callers import. */
public class MainHandler extends com.sollavo.lib.common.utils.MainHandler {
}

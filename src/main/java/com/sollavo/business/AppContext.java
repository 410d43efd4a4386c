package com.sollavo.business;

/** elvemex.AppContext under the name that this package's callers import. */
public class AppContext extends elvemex.AppContext {
}

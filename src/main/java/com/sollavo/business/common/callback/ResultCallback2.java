package com.sollavo.business.common.callback;

/** elvemex.ResultCallback2 under the name that this package's callers import. */
public interface ResultCallback2<T> extends elvemex.ResultCallback2<T> {
}

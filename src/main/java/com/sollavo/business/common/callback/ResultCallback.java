package com.sollavo.business.common.callback;

/**
 * elvemex.ResultCallback under the name that this package's callers import, with the forms those
 * callers implement besides: a result with its message or next-page cursor, and a failure as a
 * code with its message. Each caller implements its own forms; the rest stay no-ops.
 */
public interface ResultCallback<T> extends elvemex.ResultCallback<T> {

    default void onSuccess(T data, String msg) {
    }

    default void onResult(T data, String msg) {
    }

    default void onResult(int code, String msg) {
    }
}

package com.sollavo.business.common.callback;

/**
 * elvemex.ResultCallback under the name that this package's callers import, with the forms those
 * callers implement besides: data with its message (or next-page cursor), and a failure as a code
 * with its message. Data is delivered to onSuccess(data, msg) and errors to onFailure; by default
 * each hands on to the next form (onResult(data, msg), onSuccess(data); onError,
 * onResult(code, msg)), so whichever form a caller implements is reached.
 */
public interface ResultCallback<T> extends elvemex.ResultCallback<T> {

    default void onSuccess(T data, String msg) {
        onResult(data, msg);
    }

    default void onResult(T data, String msg) {
        onSuccess(data);
    }

    default void onFailure(int code, String msg) {
        onError(code, msg);
    }

    @Override
    default void onError(int code, String msg) {
        onResult(code, msg);
    }

    default void onResult(int code, String msg) {
    }
}

/*
 * Both methods are default, so overriding onSuccess alone bypasses onResult, and overriding
 * neither drops the result.
 */
package com.sollavo.business.common.callback;

/**
 * A single result. Callers implement it as onResult or as onSuccess; a result is delivered to
 * onSuccess, which by default hands it to onResult.
 */
public interface ResultCallback3<T> {

    default void onSuccess(T data) {
        onResult(data);
    }

    default void onResult(T result) {
    }
}

package com.sollavo.business.common.callback;

/**
 * Result of a request: data (with the server's message) or an error code with its message.
 * Callers implement the form they need: onSuccess(data), onSuccess(data, msg) or
 * onResult(data, msg) for data; onFailure, onError or onResult(code, msg) for errors. Data is
 * delivered to onSuccess(data, msg) and errors to onFailure; by default each hands on to the
 * next form, so every form is reached.
 */
public interface ResultCallback<T> {

    default void onSuccess(T data, String msg) {
        onResult(data, msg);
    }

    default void onResult(T data, String msg) {
        onSuccess(data);
    }

    default void onSuccess(T data) {
    }

    default void onFailure(int code, String msg) {
        onError(code, msg);
    }

    default void onError(int code, String msg) {
        onResult(code, msg);
    }

    default void onResult(int code, String msg) {
    }
}

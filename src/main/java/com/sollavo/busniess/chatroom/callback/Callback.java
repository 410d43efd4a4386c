/*
 * Generic single-method interface that delivers one result of type T.
 */
package com.sollavo.busniess.chatroom.callback;

public interface Callback<T> {
    public void onResult(T result);
}

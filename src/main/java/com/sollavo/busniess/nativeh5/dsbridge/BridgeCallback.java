/*
 * Completion handle that an async bridge method uses to answer one JavaScript call.
 */
package com.sollavo.busniess.nativeh5.dsbridge;

public interface BridgeCallback<T> {
    public void resolve(T t);

    public void resolveEmpty();

    public void reject(String err);
}

/*
 * Holds the JavaScript success and failure callback names that a page registers for one event;
 * both names are echoed back in every message pushed for that event.
 */
package com.sollavo.busniess.nativeh5.dsbridge;

public class CallbackInfo {
    private String callback;
    private String failCallback;

    public String getCallback() {
        return callback;
    }

    public void setCallback(String callback) {
        this.callback = callback;
    }

    public String getFailCallback() {
        return failCallback;
    }

    public void setFailCallback(String failCallback) {
        this.failCallback = failCallback;
    }
}

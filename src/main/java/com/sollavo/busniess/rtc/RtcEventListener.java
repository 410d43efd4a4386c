/*
 * Callback contract whose implementers receive an RtcEvent through onEvent.
 */
package com.sollavo.busniess.rtc;

/**
 * RTC事件监听接口
 */
public interface RtcEventListener {

    void onEvent(RtcEvent rtcEvent);

}

package com.sollavo.busniess.rtc;

/**
 * One RTC event as RtcEventListener receives it.
 */
public class RtcEvent {
}

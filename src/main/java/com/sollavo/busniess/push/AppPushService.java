package com.sollavo.busniess.push;

import com.igexin.sdk.PushService;

/**
 * 个推的推送service
 */
public class AppPushService extends PushService {
}

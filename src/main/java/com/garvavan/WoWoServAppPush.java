/*
 * Subclasses the sollavo push AppPushService without adding or overriding any members.
 */
package com.garvavan;

import com.sollavo.busniess.push.AppPushService;

public class WoWoServAppPush extends AppPushService {
}

/*
 * Subclasses the sollavo push GeTuiIntentService without adding or overriding any members.
 */
package com.garvavan;

import com.sollavo.busniess.push.GeTuiIntentService;

public class WoWoServGeTuiIntent extends GeTuiIntentService {
}

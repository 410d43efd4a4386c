/*
 * Subclasses the sollavo push CustomPushReceiver without adding or overriding any members.
 */
package com.garvavan;

import com.sollavo.busniess.push.CustomPushReceiver;

public class WoWoRecCustomPush extends CustomPushReceiver {
}

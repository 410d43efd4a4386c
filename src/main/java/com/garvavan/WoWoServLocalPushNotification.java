/*
 * Subclasses the sollavo WoWoLocalPushNotificationService without adding or overriding any
 * members.
 */
package com.garvavan;

import com.sollavo.busniess.push.foreground.WoWoLocalPushNotificationService;

public class WoWoServLocalPushNotification extends WoWoLocalPushNotificationService {
}

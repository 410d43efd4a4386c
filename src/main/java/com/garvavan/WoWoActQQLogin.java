/*
 * Subclasses the sollavo thirdplatform QQLoginActivity without adding or overriding any members.
 */
package com.garvavan;

import com.sollavo.busniess.thirdplatform.view.activity.QQLoginActivity;

public class WoWoActQQLogin extends QQLoginActivity {
}

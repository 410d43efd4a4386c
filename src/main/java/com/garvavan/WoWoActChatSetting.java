/*
 * Subclasses elvemex.ChatSettingActivity unchanged, so it runs under this class name.
 */
package com.garvavan;

import elvemex.ChatSettingActivity;

public class WoWoActChatSetting extends ChatSettingActivity {
}

/*
 * Subclasses elvemex.SettingActivity unchanged, so it runs under this class name.
 */
package com.garvavan;

import elvemex.SettingActivity;

public class WoWoActSetting extends SettingActivity {
}

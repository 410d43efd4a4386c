/*
 * Subclasses elvemex.GroupSettingActivity unchanged, so it runs under this class name.
 */
package com.garvavan;

import elvemex.GroupSettingActivity;

public class WoWoActFamilySetting extends GroupSettingActivity {
}

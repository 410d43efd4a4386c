/*
 * Subclasses elvemex.PrivacySettingActivity unchanged, so it runs under this class name.
 */
package com.garvavan;

import elvemex.PrivacySettingActivity;

public class WoWoActPrivacySetting extends PrivacySettingActivity {
}

package com.garvavan;

import elvemex.FamilySettingActivity;

/**
 * Adds no behaviour; all logic is inherited.
 */
public class WoWoActFamilySetting extends FamilySettingActivity {
}

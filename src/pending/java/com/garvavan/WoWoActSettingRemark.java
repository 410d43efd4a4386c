package com.garvavan;

import elvemex.SettingRemarkActivity;

/**
 * Adds no behaviour; all logic is inherited.
 */
public class WoWoActSettingRemark extends SettingRemarkActivity {
}

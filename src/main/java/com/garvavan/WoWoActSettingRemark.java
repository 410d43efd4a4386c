/*
 * Subclasses elvemex.InviteCodeEditActivity unchanged, so it runs under this class name.
 */
package com.garvavan;

import elvemex.InviteCodeEditActivity;

public class WoWoActSettingRemark extends InviteCodeEditActivity {
}

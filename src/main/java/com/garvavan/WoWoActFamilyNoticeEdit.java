/*
 * Subclasses elvemex.FamilyNoticeEditActivity unchanged, so it runs under this class name.
 */
package com.garvavan;

import elvemex.FamilyNoticeEditActivity;

public class WoWoActFamilyNoticeEdit extends FamilyNoticeEditActivity {
}

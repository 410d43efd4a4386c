/*
 * Subclasses elvemex.GroupExitApplyActivity unchanged, so it runs under this class name.
 */
package com.garvavan;

import elvemex.GroupExitApplyActivity;

public class WoWoFamilyLeaveMember extends GroupExitApplyActivity {
}

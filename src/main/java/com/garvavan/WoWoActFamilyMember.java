/*
 * Subclasses elvemex.FamilyMemberActivity unchanged, so it runs under this class name.
 */
package com.garvavan;

import elvemex.FamilyMemberActivity;

public class WoWoActFamilyMember extends FamilyMemberActivity {
}

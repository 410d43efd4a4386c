/*
 * Subclasses elvemex.FamilyLeaderSelectActivity unchanged, so it runs under this class name.
 */
package com.garvavan;

import elvemex.FamilyLeaderSelectActivity;

public class WoWoFamilyTeamLeader extends FamilyLeaderSelectActivity {
}

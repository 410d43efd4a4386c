/*
 * Subclasses elvemex.FamilyGroupActivity unchanged, so it runs under this class name.
 */
package com.garvavan;

import elvemex.FamilyGroupActivity;

public class WoWoActFamilyDetails extends FamilyGroupActivity {
}

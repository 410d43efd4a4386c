/*
 * Subclasses elvemex.FamilyCoverEditActivity unchanged, so it runs under this class name.
 */
package com.garvavan;

import elvemex.FamilyCoverEditActivity;

public class WoWoActFamilyCoverEdit extends FamilyCoverEditActivity {
}

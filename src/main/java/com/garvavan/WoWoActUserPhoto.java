/*
 * Subclasses elvemex.AlbumActivity unchanged, so it runs under this class name.
 */
package com.garvavan;

import elvemex.AlbumActivity;

public class WoWoActUserPhoto extends AlbumActivity {
}

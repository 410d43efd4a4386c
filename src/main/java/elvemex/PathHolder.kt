/*
 * Holds one top-level Path object that all callers share.
 */
package elvemex

import android.graphics.Path

val path: Path = Path()

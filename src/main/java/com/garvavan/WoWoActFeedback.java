/*
 * Subclasses elvemex.ReportActivity unchanged, so it runs under this class name.
 */
package com.garvavan;

import elvemex.ReportActivity;

public class WoWoActFeedback extends ReportActivity {
}

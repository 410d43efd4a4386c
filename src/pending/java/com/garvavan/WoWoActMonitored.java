package com.garvavan;

import com.sollavo.common.imagecrop.MonitoredActivity;

/**
 * Adds no behaviour; all logic is inherited.
 */
public class WoWoActMonitored extends MonitoredActivity {
}

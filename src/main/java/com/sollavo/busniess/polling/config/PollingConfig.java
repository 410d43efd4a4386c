/*
 * Reads one boolean switch from the shared ConfigManager, and gives false when the polled config
 * has not stored it.
 */
package com.sollavo.busniess.polling.config;

import elvemex.ConfigManager;

/**
 * Switches of the polled app config that PollingConfigParser stores.
 */
public class PollingConfig {

    /** The profile steps may be skipped: the polled improve_info_switch. */
    public static boolean isJumpEnabled() {
        return ConfigManager.getInstance().getBoolean("polling_improve_info_switch", false);
    }
}

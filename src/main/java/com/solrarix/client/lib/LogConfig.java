package com.solrarix.client.lib;

/**
 * The customer chat's log level: 1 error, 2 warn, 3 info, 4 debug, 5 verbose.
 */
public class LogConfig {
    private static int level = 1;

    public static int getLevel() {
        return level;
    }
}

/*
 * Forwards messages to android.util.Log with a fixed prefix, but only when LogConfig.getLevel()
 * meets each method's threshold, from error at 1 up to verbose at 5, so a level of 0 or below
 * drops everything.
 */
package com.solrarix.client.lib;

import android.util.Log;

public class LogUtil {
	
	public static void error(String tag, String msg) {
        if (LogConfig.getLevel() >= 1) {
        	Log.e(tag, "<v5kf>"+msg);
        }
    }
	
	public static void warn(String tag, String msg) {
        if (LogConfig.getLevel() >= 2) {
        	Log.w(tag, "<v5kf>"+msg);
        }
    }
	
	public static void info(String tag, String msg) {
        if (LogConfig.getLevel() >= 3) {
        	Log.i(tag, "<v5kf>"+msg);
        }
    }
    
	public static void debug(String tag, String msg) {
        if (LogConfig.getLevel() >= 4) {
        	Log.d(tag, "<v5kf>"+msg);
        }
    }

	/**
	 * Needs level 5 or higher, so at level 4 debug still prints but this is dropped.
	 */
	public static void verbose(String tag, String msg) {
        if (LogConfig.getLevel() >= 5) {
        	Log.v(tag, "<v5kf>"+msg);
        }
    }
}

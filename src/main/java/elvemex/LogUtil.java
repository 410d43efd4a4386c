/*
 * Static log helpers that put a fixed prefix before each tag. info drops its message, debug logs
 * at Android's info level, and error logs at error level.
 */
package elvemex;

import android.util.Log;

public class LogUtil {
    public static void info(String tag,String message){
    }
    public static void debug(String tag,String message){
        Log.i(prefixTag(tag),message);
    }
    public static void error(String tag,String message){
        Log.e(prefixTag(tag),message);
    }
    private static String prefixTag(String tag){
        return "SecurityComp10105310: "+tag;
    }
}
